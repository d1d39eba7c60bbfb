/*
 * Lets the user create or edit one delivery address, or delete an existing one, and posts the
 * outcome on the event bus before closing the screen. On creation it asks the server for the
 * region tree and sends the locally cached region version. A newer list is written to external
 * storage and used at once; otherwise the regions come from that file or from a bundled asset.
 * Either source is shaped into nested province, city and area lists and given to a three-tab
 * selector, whose clicks fill the region fields that a save sends with the text inputs.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlavo.adressselectorlib.AddressSelector;
import com.norlavo.adressselectorlib.CityInterface;
import com.norlavo.adressselectorlib.OnItemClickListener;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.AddressBean;
import com.pelnevo.evaluations.beans.AreaBean;
import com.pelnevo.evaluations.beans.CityBean;
import com.pelnevo.evaluations.beans.ProvinceBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateUserAddressEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新增/修改收货地址
 */
public class AddressDetailActivity extends EventActivity {

	/**
	 * Any value other than 1 takes the edit branch in onCreate, which reads from bean, so that
	 * path needs the addressBean extra to be present.
	 */
	private int type;//1新建收货地址 2更新收货地址
	private TitleBar titleBar;
	private EditText edt_name,edt_mobile,edt_code,edt_address2;
	private TextView edt_address1;
	private CheckBox check_default_address;
	private Button btn_delete_address;
	Context mContext;
	private RelativeLayout rl_gray;
	private InputMethodManager mInputMethodManager;
	private AddressSelector addressSelector;
	/**
	 * Lists the selector's three tabs show; cities2 and cities3 are cleared and refilled on each
	 * province or city click, so they hold only the children of the latest pick.
	 */
	private ArrayList<ProvinceBean> cities1 = new ArrayList<ProvinceBean>();
	private ArrayList<CityBean> cities2 = new ArrayList<CityBean>();
	private ArrayList<AreaBean> cities3 = new ArrayList<AreaBean>();
	/**
	 * Address passed in through the intent; it stays null without the extra and supplies the
	 * prefilled values plus the id used for edits and deletes.
	 */
	private AddressBean bean;

	/**
	 * Indexes of the last picked province and city, used to reach nested lists and to build the
	 * displayed region text.
	 */
	private int proviceLocation = 0;
	private int cityLocation = 0;

	/**
	 * Region parts sent on save, seeded from the incoming address and overwritten by selector
	 * clicks; _street is set only from the incoming address.
	 */
	private String _province, _city, _county, _street;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);

		mContext = this;
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		type = getIntent().getIntExtra("type",1);

		Serializable serializable = getIntent().getSerializableExtra("addressBean");
		if (serializable != null) {
			bean = (AddressBean) serializable;

			_province = bean.getProvince();
			_city = bean.getCity();
			_county = bean.getStateArea();
			_street = bean.getStreet();
		}

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_address1 = (TextView) findViewById(R.id.edt_address1);
		edt_address2 = (EditText) findViewById(R.id.edt_address2);
		check_default_address= (CheckBox) findViewById(R.id.check_default_address);
		btn_delete_address= (Button) findViewById(R.id.btn_delete_address);
		rl_gray= (RelativeLayout) findViewById(R.id.rl_gray);

		// Starts the region request; the selector itself is built only inside the response
		// handling or the local fallback, so addressSelector stays null until then.
		initData();

		titleBar.addAction(new TitleBar.TextAction("保存") {
			@Override
			public void performAction(View view) {
				String deliver = edt_name.getText().toString().trim();
				String mobile = edt_mobile.getText().toString().trim();
				String code = edt_code.getText().toString().trim();
				String address1 = edt_address1.getText().toString().trim();
				String address2 = edt_address2.getText().toString().trim();
				// All five fields must be non-blank after trimming; the region text is filled only
				// by a completed selector pick or by the edit-mode prefill.
				if(deliver.equals("")||mobile.equals("")||code.equals("")||address1.equals("")||address2.equals("")){

					SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("提示");
					dialog.setContentText("请填入完整信息");
					dialog.setConfirmText("确定");

					dialog.show();

				}else{
					// The phone format check runs only once every field is filled, so at most one
					// of the two error dialogs appears per tap.
					if(!CheckUtils.isMobileNO(mobile)){

						SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.ERROR_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("手机号码格式不正确");
						dialog.setConfirmText("确定");

						dialog.show();

					}else{
						// Region parts come from the fields the selector sets, not from the
						// displayed text, so an edit that never opens the selector resends the
						// original parts.
						AddressBean mbean = new AddressBean();
						if(type==1){
							mbean.setId(0);
							TCAgentUtils.onEvent(mContext, "新增收货地址");
						}
						if(type==2){
							TCAgentUtils.onEvent(mContext, "修改收货地址");
							mbean.setId(bean.getId());
						}
						mbean.setDeliver(deliver);
						mbean.setMobile(mobile);
						mbean.setPostCode(code);
						// The checkbox state is sent as 1 for checked and 0 otherwise.
						mbean.setIsDefault(check_default_address.isChecked()?1:0);
						mbean.setProvince(_province);
						mbean.setCity(_city);
						mbean.setStateArea(_county);
						mbean.setStreet(_street);
						mbean.setAddress(address2);

						SaveDeliveryInfo(mbean);
					}
				}
			}
		});

		check_default_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TCAgentUtils.onEvent(mContext, "设置默认地址按钮");
			}
		});

		// Mode 1 hides the delete button; every other mode shows it and prefills the inputs from
		// bean.
		if(type==1){
			titleBar.setTitle("新增收货地址");
			setTCPageName("新增收货地址");
			btn_delete_address.setVisibility(View.GONE);
		}else{
			titleBar.setTitle("修改收货地址");
			setTCPageName("修改收货地址");
			btn_delete_address.setVisibility(View.VISIBLE);
			edt_name.setText(bean.getDeliver());
			edt_mobile.setText(bean.getMobile());
			edt_code.setText(bean.getPostCode());
			// Province, city and area are joined with no separator, the same form the selector
			// writes after an area pick.
			edt_address1.setText(bean.getProvince()+bean.getCity()+bean.getStateArea());
			edt_address2.setText(bean.getAddress());
			if(bean.getIsDefault()==1)
				check_default_address.setChecked(true);
			else
				check_default_address.setChecked(false);
			// Puts the cursor after the prefilled name.
			edt_name.setSelection(bean.getDeliver().length());
		}


		btn_delete_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText("提示");
				dialog.setContentText("确定删除该收货地址么？");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelText("取消");
				dialog.setConfirmText("删除");
				dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				});
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
						// Deletion runs only from the confirm button; cancel, back and outside
						// taps just close the dialog.
						DeleteAddress(bean);
					}
				});
				dialog.show();
			}
		});

		edt_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Focus is turned back on here because tapping the region field turns it off for
				// all four inputs; the keyboard is then forced open.
				edt_name.setFocusable(true);
				edt_name.setFocusableInTouchMode(true);
				edt_name.requestFocus();
				edt_name.findFocus();
				mInputMethodManager.showSoftInput(edt_name, InputMethodManager.SHOW_FORCED);
			}
		});

		edt_mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edt_mobile.setFocusable(true);
				edt_mobile.setFocusableInTouchMode(true);
				edt_mobile.requestFocus();
				edt_mobile.findFocus();
				mInputMethodManager.showSoftInput(edt_mobile, InputMethodManager.SHOW_FORCED);
			}
		});

		edt_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edt_code.setFocusable(true);
				edt_code.setFocusableInTouchMode(true);
				edt_code.requestFocus();
				edt_code.findFocus();
				mInputMethodManager.showSoftInput(edt_code, InputMethodManager.SHOW_FORCED);
			}
		});

		edt_address2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edt_address2.setFocusable(true);
				edt_address2.setFocusableInTouchMode(true);
				edt_address2.requestFocus();
				edt_address2.findFocus();
				mInputMethodManager.showSoftInput(edt_address2, InputMethodManager.SHOW_FORCED);
			}
		});

		edt_address1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning focus off and closing the keyboard keeps it from covering the picker
				// overlay, which is shown only once the selector exists.
				edt_name.setFocusable(false);
				edt_mobile.setFocusable(false);
				edt_code.setFocusable(false);
				edt_address2.setFocusable(false);
				if (mInputMethodManager.isActive()) {
					KeyBoardUtils.closeKeybord(edt_name, mContext);
					KeyBoardUtils.closeKeybord(edt_mobile, mContext);
					KeyBoardUtils.closeKeybord(edt_code, mContext);
					KeyBoardUtils.closeKeybord(edt_address2, mContext);
				}

				if (addressSelector!=null) {
					rl_gray.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the grey overlay hides it without changing any picked values.
				rl_gray.setVisibility(View.GONE);
			}
		});

	}

	public void initData(){
		//调接口地址
		getAddress();
	}

	public void getAddress(){

		Map<String, String> map = new HashMap<>();
		// Cached region version, 0 when nothing is stored, so any server version above 0 counts as
		// newer on a first run.
		final int versionNumber = (int) SPUtils.get(mContext, "areaVersion", 0);
		map.put("versionNumber", versionNumber + "");
		new OkHttp3ClientMgr(this, ServerAction.GetAllRegionList, map, new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				ArrayList<ProvinceBean> data = new ArrayList<ProvinceBean>();
				try {

					JSONObject jsonObj = new JSONObject(info);
					int result = jsonObj.getInt("result");
					if (result == 1) {
						int newVersion = jsonObj.getInt("versionNumber");
						String regionList = jsonObj.getString("regionList");
						// Example: cached 3 and server 3 gives the local path; server 4 writes the
						// file and parses the response directly.
						if(newVersion<=versionNumber){
							getLocalAddress();
						}else{

							if (!Utility.isEmpty(regionList)) {
								// writeFile also stores the new version and the file flag, so an
								// empty list leaves the cache untouched.
								writeFile(regionList, newVersion);
							}

							if (jsonObj.length() > 0) {

								Gson gson = new Gson();
								ArrayList<ProvinceBean> bean1 = gson.fromJson(regionList, new TypeToken<ArrayList<ProvinceBean>>() {}.getType());

								ArrayList<ProvinceBean> mcities1 = new ArrayList<ProvinceBean>();
								ArrayList<ArrayList<CityBean>> mcities2 = new ArrayList<ArrayList<CityBean>>();

								// An empty province list gets one blank province so the selector
								// has a row; the loops below still walk the parsed list.
								if (bean1.size() == 0 || bean1.size() < 0) {
									ProvinceBean bean = new ProvinceBean();
									bean.ProvinceName = "";
									mcities1.add(bean);
								} else {
									mcities1 = bean1;
								}

								// Each province's empty city list is replaced, in the bean and in
								// mcities2, by one blank city so index lookups by position stay
								// valid; a null CityList throws and the catch falls back to local
								// data.
								for (int i = 0; i < bean1.size(); i++) {
									ArrayList<CityBean> city2 = new ArrayList<CityBean>();
									if (bean1.get(i).CityList.size() == 0 || bean1.get(i).CityList.size() < 0) {
										CityBean bean = new CityBean();
										bean.CityName = "";
										city2.add(bean);
										bean1.get(i).CityList = city2;
									} else {
										city2 = bean1.get(i).CityList;
									}
									mcities2.add(city2);
								}
								ArrayList<ArrayList<ArrayList<AreaBean>>> cities3 = new ArrayList<ArrayList<ArrayList<AreaBean>>>();
								// Builds mcities3 so that mcities3.get(p).get(c) is the area list
								// for province p and city c; a null or empty area list becomes one
								// blank area.
								for (int i = 0; i < bean1.size(); i++) {
									ArrayList<ArrayList<AreaBean>> cities33 = new ArrayList<ArrayList<AreaBean>>();
									for (int j = 0; j < bean1.get(i).CityList.size(); j++) {
										ArrayList<AreaBean> cities333 = new ArrayList<AreaBean>();
										if (bean1.get(i).CityList.get(j).AreaList == null || bean1.get(i).CityList.get(j).AreaList.size() == 0 || bean1.get(i).CityList.get(j).AreaList.size() < 0) {
											AreaBean bean = new AreaBean();
											bean.AreaName = "";
											cities333.add(bean);
											bean1.get(i).CityList.get(j).AreaList = cities333;
										} else {
											cities333 = bean1.get(i).CityList.get(j).AreaList;
										}
										cities33.add(cities333);
									}
									cities3.add(cities33);
								}

								initAddressPicker(mcities1,mcities2,cities3);
							}
						}
					}else if(result == 0){
						// Result 0 falls back to local data; any other non-1 result leaves the
						// selector unbuilt.
						getLocalAddress();
					}
				} catch (Exception e) {
					// Parse or shaping errors also fall back to local data.
					getLocalAddress();
				}
			}

			@Override
			public void failed(Message msg) {
				// The local fallback runs before the error dialog, so the selector can still be
				// built when the request fails.
				getLocalAddress();
				SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("提示");
				dialog.setContentText("出现未知错误");
				dialog.setConfirmText("确定");

				dialog.show();
			}
		}, 0);
	}

	/**
	 * 删除收货地址
	 * @param bean
	 */
	private void DeleteAddress(AddressBean bean) {
		Map<String, String> map = new HashMap<>();
		// The id comes from the incoming address, so deletion needs bean to be set.
		map.put("id", bean.getId() + "");

		new OkHttp3ClientMgr(this, ServerAction.DelDelivery, map,
				new MyHandler() {

					@Override
					public void success(Message msg) {

						String info = msg.getData().getString("info");
						try {

							JSONObject jsonObj = new JSONObject(info);
							int result = jsonObj.getInt("result");
							if (result == 1) {

								SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.SUCCESS_TYPE);
								dialog.setTitleText("已删除该地址");
								dialog.setConfirmText("确定");
								dialog.show();
								// The event is posted and the screen closed only when the success
								// dialog is dismissed, not when the response arrives.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										EventBus.getDefault().post(new UpdateUserAddressEvent("delete",bean,0));
										finish();
									}
								});
							} else {
								// A non-1 result shows the server's msg text and keeps the screen
								// open.
								SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(jsonObj.getString("msg"));
								dialog.setConfirmText("确定");

								dialog.show();
							}

						} catch (Exception e) {

						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, 0);
	}

	/**
	 * 写入Json数据
	 * @param json
	 * @param version
     */
	public void writeFile(String json,int version) {

		// Creates the fixed folder on external storage when it is missing; mkdir creates one level
		// only.
		File destDir = new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent");
		if (!destDir.exists()) {
			destDir.mkdir();
		}

		File mFile = new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent/area.txt");
		if(!mFile.exists()){
			try {
				mFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// Overwrites the whole file with the JSON text in the platform default encoding.
			FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent/area.txt"));
			fos.write(json.getBytes());
			fos.close();

			// The flag and version are stored only after write and close return without an
			// IOException, so getLocalAddress reads the file only after a write has completed.
			SPUtils.put(mContext,"isInitArea",1);
			SPUtils.put(mContext, "areaVersion", version);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存用户收货地址信息
	 * @param mbaen
     */
	private void SaveDeliveryInfo(final AddressBean mbaen) {
		Map<String, String> map = new HashMap<>();
		// The id is 0 for a new address and the incoming address's id for an edit.
		map.put("id", mbaen.getId()+"");
		map.put("deliver", mbaen.getDeliver());
		map.put("mobile", mbaen.getMobile());
		map.put("postcode", mbaen.getPostCode());
		map.put("province", mbaen.getProvince());
		map.put("city", mbaen.getCity());
		map.put("areas", mbaen.getStateArea());
		map.put("street", mbaen.getStreet());
		map.put("address", mbaen.getAddress());
		map.put("isDefault", mbaen.getIsDefault()+"");

		new OkHttp3ClientMgr(this, ServerAction.SaveDeliveryInfo, map,
				new MyHandler() {

					@Override
					public void success(Message msg) {

						String info = msg.getData().getString("info");
						try {

							JSONObject jsonObj = new JSONObject(info);
							int result = jsonObj.getInt("result");
							if (result == 1) {

								SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.SUCCESS_TYPE);
								// The success title depends on mode; for any mode other than 1 or
								// 2 no title is set.
								if(type==1){
									dialog.setTitleText("成功添加地址");
								}
								if(type==2){
									dialog.setTitleText("成功保存地址");
								}
								dialog.setConfirmText("确定");
								dialog.show();
								// On dismissal, mode 1 posts an insert event with 2, mode 2 posts
								// an update event with 1, and then the screen closes.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(type==1){
											EventBus.getDefault().post(new UpdateUserAddressEvent("insert",mbaen,2));
										}
										if(type==2){
											EventBus.getDefault().post(new UpdateUserAddressEvent("update",mbaen,1));
										}
										finish();
									}
								});
							} else {
								SweetAlertDialog dialog = new SweetAlertDialog(AddressDetailActivity.this,SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(jsonObj.getString("msg"));
								dialog.setConfirmText("确定");

								dialog.show();
							}

						} catch (Exception e) {

						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, 1);
	}

	public void initAddressPicker(ArrayList<ProvinceBean> mcities1,ArrayList<ArrayList<CityBean>> mcities2,ArrayList<ArrayList<ArrayList<AreaBean>>> mcities3){
		// Appends the provinces to cities1, the list tab 0 shows.
		for (int i = 0; i < mcities1.size(); i++) {
			cities1.add(mcities1.get(i));
		}

		addressSelector = (AddressSelector) findViewById(R.id.address);
		addressSelector.setTextSelectedColor(getResources().getColor(R.color.default_green));
		addressSelector.setListTextSelectedColor(getResources().getColor(R.color.default_green));
		addressSelector.setLineColor(getResources().getColor(R.color.default_green));
		// Three tabs: province, city and area.
		addressSelector.setTabAmount(3);
		addressSelector.setCities(cities1);
		addressSelector.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void itemClick(AddressSelector selector, CityInterface city, int tabPosition, int position) {
				// Each click records a name, blanks lower levels, and either loads the next tab's
				// list or closes the overlay and writes the region text.
				switch (tabPosition) {
					case 0:
						cities2.clear();
						proviceLocation = position;
						_province = mcities1.get(position).ProvinceName;
						_city = "";
						_county = "";
						// Cities load only when the province has more than one city and the first
						// has a non-empty name; a province with a single city, or only the blank
						// placeholder, takes the else branch and shows the province name alone
						// with _city left empty.
						if(mcities2.get(position).size()>1 && (mcities2.get(position).get(0).getCityName()!=null && !"".equals(mcities2.get(position).get(0).getCityName()))){
							for(int i = 0;i<mcities2.get(position).size();i++){
								cities2.add(mcities2.get(position).get(i));
							}
							selector.setCities(cities2);
						}else{
							rl_gray.setVisibility(View.GONE);
							edt_address1.setText(cities1.get(proviceLocation).getCityName());
						}

						break;
					case 1:
						cities3.clear();
						cityLocation = position;
						_city = cities2.get(position).getCityName();
						_county = "";
						// Areas are looked up by the stored province index and this city's
						// position; a city without areas yields one blank entry in tab 2.
						for(int i = 0;i<mcities3.get(proviceLocation).get(position).size();i++){
							cities3.add(mcities3.get(proviceLocation).get(position).get(i));
						}
						selector.setCities(cities3);
						break;
					case 2:
						_county = cities3.get(position).getCityName();
						rl_gray.setVisibility(View.GONE);
						// Example: picks A, B and C give the text ABC, with each part stored
						// separately for the save.
						edt_address1.setText(cities1.get(proviceLocation).getCityName()+cities2.get(cityLocation).getCityName()+cities3.get(position).getCityName());
						break;
				}
			}
		});
		// Switching tabs redisplays the stored list for that level, which reflects the latest
		// picks.
		addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {

			@Override
			public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
				switch (tab.getIndex()) {
					case 0:
						selector.setCities(cities1);
						break;
					case 1:
						selector.setCities(cities2);
						break;
					case 2:
						selector.setCities(cities3);
						break;
				}
			}

			@Override
			public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

			}
		});
	}

	public void getLocalAddress(){
		// isInitArea is 1 only after a completed writeFile, so the external file is read;
		// otherwise the bundled asset of the same name is used.
		final int isInitArea = (int) SPUtils.get(mContext, "isInitArea", 0);
		if(isInitArea==1){
			initAddress(getJsonFile());
		}else{
			String jsonStr = getJson(mContext,"area.txt");
			initAddress(jsonStr);
		}
	}

	/**
	 * 根据assets中的文件名来获得json字符串
	 */
	public static String getJson(Context context, String fileName) {
		// Lines are joined without separators, and the result is trimmed.
		StringBuilder stringBuilder = new StringBuilder();
		//得到资源管理器
		AssetManager assetManager = context.getAssets();
		try {
			//通过管理器打开文件并读取
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error, partial text is discarded, so the method returns an empty string.
			stringBuilder.delete(0, stringBuilder.length());
		}
		return stringBuilder.toString().trim();
	}


	/**
	 * 读取Json数据
	 */
	public String getJsonFile(){
		// Returns whatever was read before an exception; a missing file gives an empty string.
		File file = new File(Environment.getExternalStorageDirectory()+"/"+"YueduYueLeStudent"+"/"+"area.txt");
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			sb = new StringBuffer();
			String readline = "";
			while ((readline = br.readLine()) != null) {
				// Each line and the full text are printed to standard output.
				System.out.println("readline:"+readline);
				sb.append(readline);
			}
			br.close();
			System.out.println("读取成功："+sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Parses the region JSON and applies the same shaping as the success path of getAddress before
	 * building the selector.
	 */
	public void initAddress(String jsonStr){
		ArrayList<ProvinceBean> bean1 = new ArrayList<ProvinceBean>();

		Gson gson = new Gson();
		// If the stored text is unreadable, this throws. If it is empty, this returns null and the
		// picker is left unset.
		bean1 = gson.fromJson(jsonStr, new TypeToken<ArrayList<ProvinceBean>>() {}.getType());
		if (bean1 == null) {
			return;
		}

		ArrayList<ProvinceBean> mcities1 = new ArrayList<ProvinceBean>();
		ArrayList<ArrayList<CityBean>> mcities2 = new ArrayList<ArrayList<CityBean>>();

		// An empty list becomes one blank province, so the selector still has a row.
		if (bean1.size() == 0 || bean1.size() < 0) {
			ProvinceBean bean = new ProvinceBean();
			bean.ProvinceName = "";
			mcities1.add(bean);
		} else {
			mcities1 = bean1;
		}

		// Empty city lists are replaced by one blank city in both the bean and mcities2, which
		// keeps positions aligned with the selector rows.
		for (int i = 0; i < bean1.size(); i++) {
			ArrayList<CityBean> city2 = new ArrayList<CityBean>();
			if (bean1.get(i).CityList.size() == 0 || bean1.get(i).CityList.size() < 0) {
				CityBean bean = new CityBean();
				bean.CityName = "";
				city2.add(bean);
				bean1.get(i).CityList = city2;
			} else {
				city2 = bean1.get(i).CityList;
			}
			mcities2.add(city2);
		}
		ArrayList<ArrayList<ArrayList<AreaBean>>> cities3 = new ArrayList<ArrayList<ArrayList<AreaBean>>>();
		// Null or empty area lists become one blank area, so every province and city index has an
		// area list.
		for (int i = 0; i < bean1.size(); i++) {
			ArrayList<ArrayList<AreaBean>> cities33 = new ArrayList<ArrayList<AreaBean>>();
			for (int j = 0; j < bean1.get(i).CityList.size(); j++) {
				ArrayList<AreaBean> cities333 = new ArrayList<AreaBean>();
				if (bean1.get(i).CityList.get(j).AreaList == null || bean1.get(i).CityList.get(j).AreaList.size() == 0 || bean1.get(i).CityList.get(j).AreaList.size() < 0) {
					AreaBean bean = new AreaBean();
					bean.AreaName = "";
					cities333.add(bean);
					bean1.get(i).CityList.get(j).AreaList = cities333;
				} else {
					cities333 = bean1.get(i).CityList.get(j).AreaList;
				}
				cities33.add(cities333);
			}
			cities3.add(cities33);
		}

		// Builds the selector from the shaped lists; this is the only place initAddressPicker runs
		// on the local path.
		initAddressPicker(mcities1,mcities2,cities3);
	}
}
