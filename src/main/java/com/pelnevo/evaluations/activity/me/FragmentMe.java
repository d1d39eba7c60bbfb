/*
 * Builds the "me" tab: a list whose header shows the user's avatar, name, flower count, school,
 * sign-in state and one of two score/level panels, with counter rows below. onCreate inflates the
 * views and starts getData, whose handler parses the profile into bean and calls initUI to fill
 * the header, pick the panel and build the rows and their click routing. Later refreshes go either
 * through getStuIndexRefresh, which only rewrites numbers in place, or through getData again for a
 * full rebuild. The _isFirst and hasInited flags decide which of the two onResume runs, and
 * EventBus subscribers trigger reloads or patch single views.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.ImageShowActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.giftshop.MyCreditsActivity;
import com.pelnevo.evaluations.activity.me.adapter.MeAdapter;
import com.pelnevo.evaluations.activity.msg.SystemMsgActivity;
import com.pelnevo.evaluations.activity.order.OrderActivityNew;
import com.pelnevo.evaluations.activity.ranking.LevelDescriptionActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.beans.MyInforBean;
import com.pelnevo.evaluations.beans.StuIndexRefresh;
import com.pelnevo.evaluations.beans.TitleRowItem;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.MessageComeEvent;
import com.pelnevo.evaluations.eventbus.PayEvent;
import com.pelnevo.evaluations.eventbus.UpdateMeEvent;
import com.pelnevo.evaluations.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserDetailEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends EventFragment {

	private CircleImageView mAvatar;
	private ImageView img_nav_me_msg;
	private ImageView img_me_setting;

	private ImageView img_user_sex;
	private TextView txt_user_name;
	private TextView txt_user_flower;
	private TextView txt_user_school;
	private ImageView img_icon_sigup;
	private TextView txt_sign_in;
	private LinearLayout ly_sign;
	private ListView me_listview;

	private LinearLayout ly_2b;
	private TextView txt_jifen_2b;
	private TextView txt_level_2b;

	private LinearLayout ly_2c;
	private TextView txt_jifen_2c;
	private TextView txt_level_2c;
	private TextView txt_vip_2c;
	private LinearLayout ly_2b_socre;
	private LinearLayout ly_2b_level;

	private LinearLayout ly_2c_socre;
	private LinearLayout ly_2c_level;

	/**
	 * Last profile parsed from the server; it stays null until a response with a non-empty JSON
	 * object arrives. Code outside initUI tests it for null before use, while listeners wired
	 * inside initUI run only after initUI has seen it non-null.
	 */
	private MyInforBean bean = null;
	private MeAdapter adapter;

	/**
	 * When true, the next onResume skips its reload. onCreate and the event handlers that have
	 * just started a request set it so the resume right after does not fetch a second time, and
	 * onResume clears it on every call.
	 */
	private boolean _isFirst = false;

	/**
	 * Becomes true once initUI has drawn a profile that has a user; from then on onResume calls
	 * the lighter counter refresh instead of the full reload.
	 */
	private boolean hasInited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view pager is passed only to supply layout parameters; attachToRoot is false, so the
		// inflated view is not added to it here.
		mContentView = inflater.inflate(R.layout.fragment_me,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		// The header is inflated without a parent and later added to the list, so all header
		// widgets are looked up on header rather than on the content view.
		View header = inflater.inflate(R.layout.head_me, null);
		mAvatar = (CircleImageView) header.findViewById(R.id.image_head);
		img_nav_me_msg = (ImageView) header.findViewById(R.id.img_nav_me_msg);
		img_me_setting = (ImageView) header.findViewById(R.id.img_me_setting);
		txt_user_name = (TextView) header.findViewById(R.id.txt_user_name);
		img_user_sex = (ImageView) header.findViewById(R.id.img_user_sex);
		txt_user_flower = (TextView) header.findViewById(R.id.txt_user_flower);
		txt_user_school = (TextView) header.findViewById(R.id.txt_user_school);
		img_icon_sigup = (ImageView) header.findViewById(R.id.img_icon_sigup);
		txt_sign_in = (TextView) header.findViewById(R.id.txt_sign_in);
		ly_sign = (LinearLayout) header.findViewById(R.id.ly_sign);

		ly_2b = (LinearLayout) header.findViewById(R.id.ly_2b);
		txt_jifen_2b = (TextView) header.findViewById(R.id.txt_jifen_2b);
		txt_level_2b = (TextView) header.findViewById(R.id.txt_level_2b);

		ly_2c = (LinearLayout) header.findViewById(R.id.ly_2c);
		txt_jifen_2c = (TextView) header.findViewById(R.id.txt_jifen_2c);
		txt_level_2c = (TextView) header.findViewById(R.id.txt_level_2c);

		ly_2b_socre = (LinearLayout) header.findViewById(R.id.ly_2b_socre);
		ly_2b_level = (LinearLayout) header.findViewById(R.id.ly_2b_level);

		ly_2c_socre = (LinearLayout) header.findViewById(R.id.ly_2c_socre);
		ly_2c_level = (LinearLayout) header.findViewById(R.id.ly_2c_level);

		txt_vip_2c = (TextView) header.findViewById(R.id.txt_vip_2c);

		me_listview = (ListView) findViewById(R.id.me_listview);
		// The header takes list position 0, which is why item clicks and the cart-row lookup shift
		// positions by the header count. On older platform versions headers must be added before
		// setAdapter, so this order is kept.
		me_listview.addHeaderView(header);
		adapter = new MeAdapter();
		me_listview.setAdapter(adapter);

		// Both panels stay hidden until initUI knows which account kind the loaded user has.
		ly_2b.setVisibility(View.GONE);
		ly_2c.setVisibility(View.GONE);

		// One listener serves the message, settings and avatar views, dispatching on the clicked
		// view's id.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_nav_me_msg:
					// The icon is switched before the messages screen opens, so the new-message
					// marker disappears as soon as it is tapped.
					img_nav_me_msg.setImageResource(R.drawable.icon_msg_green);
					Intent msgIntent = new Intent(getActivity(),
							SystemMsgActivity.class);
					startActivity(msgIntent);
					break;
				case R.id.img_me_setting:
					Intent settingIntent = new Intent(getActivity(),
							SysSettingActivity.class);
					startActivity(settingIntent);
					break;
				case R.id.image_head:
					// The avatar opens the image viewer only when a photo URL is known, passing a
					// one-element URL list and starting index 0.
					if (bean != null && !Utility.isEmpty(bean.getPhoto())) {
						Intent intent = new Intent(getActivity(),
								ImageShowActivity.class);
						ArrayList<String> urls = new ArrayList<>();
						urls.add(bean.getPhoto());
						intent.putExtra("urls", urls);
						intent.putExtra("index", 0);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		};

		img_nav_me_msg.setOnClickListener(listener);
		img_me_setting.setOnClickListener(listener);
		mAvatar.setOnClickListener(listener);

		// The request is asynchronous; the header stays at its layout defaults until the handler
		// calls initUI.
		getData();

		// The stored flag "1" selects the new-message icon; any other value shows the plain one.
		if (new UserSP(getActivity()).getHasMessage().equals("1"))
			img_nav_me_msg.setImageResource(R.drawable.icon_nav_me_msgnew);
		else
			img_nav_me_msg.setImageResource(R.drawable.icon_nav_me_msg);

		// Set last so the first onResume after creation does not repeat the request getData just
		// started.
		_isFirst = true;
	}

	/**
	 * Does nothing unless bean and its user are present; otherwise it fills the header, wires
	 * sign-in, stores the VIP sign value and builds either the eight-row or ten-row list. Because
	 * every full reload calls it again, the adapter data and the click listeners are replaced each
	 * time rather than added to.
	 */
	private void initUI() {
		if (bean != null && bean.getUser() != null) {
			hasInited = true;
			// Glide decodes the photo as a bitmap, and setResource is overridden so the bitmap is
			// wrapped in a circular RoundedBitmapDrawable before it reaches mAvatar.
			Glide.with(getActivity()).load(bean.getPhoto()).asBitmap()
					.centerCrop()
					.placeholder(R.drawable.img_photo_def)
					.into(new BitmapImageViewTarget(mAvatar) {

						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = 
									RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							mAvatar.setImageDrawable(circularBitmapDrawable);
						}
					});

			// Sex 0 selects the boy icon; any other value selects the girl icon.
			if (bean.getUser().getSex() == 0)
				img_user_sex.setImageResource(R.drawable.icon_me_boy);
			else
				img_user_sex.setImageResource(R.drawable.icon_me_girl);

			txt_user_name.setText(bean.getUser().getRealName());
			// Appending an empty string makes text of the number; passing an int to setText would
			// be read as a string resource id.
			txt_user_flower.setText(bean.getUser().getFlowerNumber() + "");
			// School name and grade/class are joined with no separator between them.
			txt_user_school.setText(bean.getUser().getSchoolName()
					+ bean.getUser().getPersonGradeAndClass());
			// IsSign 0 means not yet signed today: the icon is hidden and the sign-in prompt
			// shown; otherwise the streak from getSignNum is shown, for example 3 gives the
			// three-day streak text.
			if (bean.getIsSign() == 0) {
				img_icon_sigup.setVisibility(View.GONE);
				txt_sign_in.setText("今日签到");
			} else {
				img_icon_sigup.setVisibility(View.VISIBLE);
				txt_sign_in.setText("连续签到" + bean.getSignNum() + "天");
			}

			ly_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// bean is read at click time, so once a successful sign-in has set IsSign to
					// 1, further taps show the already-signed notice instead of sending another
					// request.
					if (bean.getIsSign() == 0) {
						new OkHttp3ClientMgr(getActivity(), ServerAction.UserSignIn,
										null, new MyHandler() {

											@Override
											public void success(Message msg) {
												try {
													String info = msg.getData()
															.getString("info");
													// The streak is read from the "info" JSON under the
													// key "singNum"; any exception while parsing,
													// including a missing key, falls into the catch and
													// shows the failure dialog instead.
													final int signNum = new JSONObject(
															info).getInt("singNum");
													SweetAlertDialog sd = new SweetAlertDialog(
															getActivity(),
															SweetAlertDialog.SUCCESS_TYPE);
													sd.setTitleText("成功签到");
													sd.setConfirmText("确定");
													sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

														@Override
														public void onDismiss(
																DialogInterface dialog) {
															// bean and the streak text are only updated when the
															// success dialog is dismissed, after which
															// getStuIndexRefresh refetches the header numbers
															// and row counters.
															img_icon_sigup
																	.setVisibility(View.VISIBLE);
															bean.setIsSign(1);
															bean.setSignNum(signNum);
															txt_sign_in
																	.setText("连续签到"
																			+ bean.getSignNum()
																			+ "天");
															getStuIndexRefresh();
														}
													});
													sd.show();
												} catch (Exception e) {
													SweetAlertDialog sd = new SweetAlertDialog(
															getActivity(),
															SweetAlertDialog.ERROR_TYPE);
													sd.setTitleText("签到失败");
													sd.setConfirmText("确定");
													sd.show();
												}

											}

											@Override
											public void failed(Message msg) {
												SweetAlertDialog sd = new SweetAlertDialog(
														getActivity(),
														SweetAlertDialog.ERROR_TYPE);
												sd.setTitleText("签到失败");
												sd.setConfirmText("确定");
												sd.show();
											}
										}, 0);
					} else {
						T.showShort(getActivity(), "今日已签到");
					}
				}
			});

			// The VIP sign value is saved in UserSP as a string on every load, before the panel
			// choice below.
			new UserSP(getContext()).setIsvipSign(bean.getUser().getIsVIPSign() + "");

			// IsVIPSign 0 selects the 2B panel with eight rows; any other value selects the 2C
			// panel with ten rows. Row order here must match the switch cases below and the fixed
			// indices in getStuIndexRefresh.
			if (bean.getUser().getIsVIPSign() == 0) {// 2B
				ly_2b.setVisibility(View.VISIBLE);
				ly_2c.setVisibility(View.GONE);
				txt_jifen_2b.setText(bean.getUser().getCredits() + "");
				txt_level_2b.setText(bean.getUser().getMyTitle());
				ArrayList<TitleRowItem> titleRowItems = new ArrayList<>();
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_profile,
						"个人资料", 0));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_collect,
						"我的收藏", bean.getCollectionNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_quiz,
						"我的测评", bean.getTestNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_thought,
						"我的读后感", bean.getFeelNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_activity,
						"我的活动", bean.getActNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_cart,
						"购物车", 0));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_list,
						"我的订单", bean.getOrderNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_coupon,
						"我的优惠券", bean.getCouponCount()));
				// The cart and profile rows are given 0 as their count; only the other rows carry
				// a server number.
				adapter.setData(titleRowItems);
				me_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Subtracting the header count turns a list position into a row index:
						// tapping the third data row arrives as position 3 and, with one header,
						// maps to case 2.
						switch (position - me_listview.getHeaderViewsCount()) {
						case 0:
							Intent intent = new Intent(getActivity(),
									MeSettingActivity1.class);
							// The profile screen receives type 0 from this panel and type 1 from
							// the 2C panel.
							intent.putExtra("type", 0);
							startActivity(intent);
							break;
						case 1:
							Intent collectionIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							collectionIntent.putExtra("title", "我的收藏");
							collectionIntent.putExtra("url",
									ServerAction.GetMyCollectionInfo);
							startActivity(collectionIntent);
							break;
						case 2:
							Intent testInfoIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							testInfoIntent.putExtra("title", "我的测评");
							testInfoIntent.putExtra("url",
									ServerAction.GetMyTestInfo);
							startActivity(testInfoIntent);
							break;
						case 3:
							Intent feelListIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							feelListIntent.putExtra("title", "我的读后感");
							feelListIntent.putExtra("url",
									ServerAction.GetFeelListByUidExt);
							startActivity(feelListIntent);
							break;
						case 4:
							startActivity(new Intent(getActivity(),
									MeEventActivity.class));
							break;

						case 5:
							// The cart dot is hidden on the tapped row's own view before the cart
							// screen opens.
							ImageView iv_shop_cart_point = (ImageView)view.findViewById(R.id.iv_shop_cart_point);
							iv_shop_cart_point.setVisibility(View.GONE);
							Intent intentShopoingcart = new Intent(
									getActivity(),
									FragmentShoppingCart.class);
							startActivity(intentShopoingcart);
							break;
						case 6:
							startActivity(new Intent(getActivity(),
									OrderActivityNew.class));
							break;
						case 7:
							startActivity(new Intent(getActivity(),
									MeCouponActivity.class));
							break;
						case 8:
							Intent myPrerogativeIntent = new Intent(getActivity(), MePrerogativeActivity.class);
							myPrerogativeIntent.putExtra("is2b", true);
							startActivity(myPrerogativeIntent);
							break;
						default:
							break;
						}
					}
				});

				// Tapping the score area opens the credits screen and tapping the level area opens
				// the level description, the same targets as in the 2C panel.
				ly_2b_socre.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MyCreditsActivity.class);
						startActivity(intent);
					}
				});

				ly_2b_level.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LevelDescriptionActivity.class);
						startActivity(intent);
					}
				});

			} else {// 2C
				ly_2b.setVisibility(View.GONE);
				ly_2c.setVisibility(View.VISIBLE);
				// In the 2C panel the credits and title are shown with label prefixes, while the
				// 2B panel shows the bare values.
				txt_jifen_2c.setText("积分：" + bean.getUser().getCredits());
				txt_level_2c.setText("等级：" + bean.getUser().getMyTitle());
				// VIP sign 1 or 3 shows the open-membership prompt in green; any other non-zero
				// value shows the VIP time, or the renewal prompt when that time is empty, in
				// another color.
				if (bean.getUser().getIsVIPSign() == 1
						|| bean.getUser().getIsVIPSign() == 3) {
					txt_vip_2c.setText("开通会员");
					txt_vip_2c.setTextColor(getActivity().getResources()
							.getColor(R.color.default_green));
				} else {
					if (Utility.isEmpty(bean.getUser().getVIPTime()))
						txt_vip_2c.setText("续费会员");
					else
						txt_vip_2c.setText(bean.getUser().getVIPTime());
					txt_vip_2c.setTextColor(getActivity().getResources()
							.getColor(R.color.result_view));
				}

				findViewById(R.id.layout_vip_2c).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(),
										MembershPirivilegesActivity.class);
								// The current VIP sign value is read from bean at click time and
								// passed to the privileges screen.
								intent.putExtra("isVipSign",
										bean.getUser().getIsVIPSign());
								startActivity(intent);
							}
						});

				// Ten rows: the 2B rows plus recharge records at index 7 and privileges at index
				// 9, which moves coupons from 7 to 8.
				ArrayList<TitleRowItem> titleRowItems = new ArrayList<>();
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_profile,
						"个人资料", 0));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_collect,
						"我的收藏", bean.getCollectionNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_quiz,
						"我的测评", bean.getTestNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_thought,
						"我的读后感", bean.getFeelNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_activity,
						"我的活动", bean.getActNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_cart,
						"购物车", 0));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_list,
						"我的订单", bean.getOrderNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_topup,
						"充值记录", bean.getMoneyNum()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_coupon,
						"我的优惠券", bean.getCouponCount()));
				titleRowItems.add(new TitleRowItem(R.drawable.icon_me_rights,
						"我的特权", bean.getPrivilegeCount()));
				adapter.setData(titleRowItems);
				me_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position - me_listview.getHeaderViewsCount()) {
						case 0:
							Intent intent = new Intent(getActivity(),
									MeSettingActivity1.class);
							intent.putExtra("type", 1);
							startActivity(intent);
							break;
						case 1:
							Intent collectionIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							collectionIntent.putExtra("title", "我的收藏");
							collectionIntent.putExtra("url",
									ServerAction.GetMyCollectionInfo);
							startActivity(collectionIntent);
							break;
						case 2:
							Intent testInfoIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							testInfoIntent.putExtra("title", "我的测评");
							testInfoIntent.putExtra("url",
									ServerAction.GetMyTestInfo);
							startActivity(testInfoIntent);
							break;
						case 3:
							Intent feelListIntent = new Intent(getActivity(),
									MeCollectionActivity.class);
							feelListIntent.putExtra("title", "我的读后感");
							feelListIntent.putExtra("url",
									ServerAction.GetFeelListByUidExt);
							startActivity(feelListIntent);
							break;
						case 4:
							startActivity(new Intent(getActivity(),
									MeEventActivity.class));
							break;

						case 5:
							ImageView iv_shop_cart_point = (ImageView)view.findViewById(R.id.iv_shop_cart_point);
							iv_shop_cart_point.setVisibility(View.GONE);
							Intent intentShopoingcart = new Intent(
									getActivity(),
									FragmentShoppingCart.class);
							startActivity(intentShopoingcart);
							break;
						case 6:
							startActivity(new Intent(getActivity(),
									OrderActivityNew.class));
							break;
						case 7:
							startActivity(new Intent(getActivity(),
									RechargeRecordActivity.class));
							break;
						case 8:
							startActivity(new Intent(getActivity(),
									MeCouponActivity.class));
							break;
						case 9:
							startActivity(new Intent(getActivity(),
									MePrerogativeActivity.class));
							break;

						default:
							break;
						}
					}
				});

				ly_2c_socre.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MyCreditsActivity.class);
						startActivity(intent);
					}
				});

				ly_2c_level.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LevelDescriptionActivity.class);
						startActivity(intent);
					}
				});

			}

		}
	}

	/**
	 * Requests GetMyInfor; on success the "info" text is first parsed as a JSONObject only to
	 * reject an empty object, then Gson maps it into MyInforBean. A JSONException is caught and
	 * ignored, leaving bean at its previous value, and initUI runs either way, doing nothing
	 * without a bean that has a user. A failed request leaves the screen unchanged.
	 */
	private void getData() {
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(result);
					if (object != null && object.length() > 0) {
						Gson gson = new Gson();
						Type type = new TypeToken<MyInforBean>() {
						}.getType();
						bean = gson.fromJson(result, type);
					}
				} catch (JSONException e) {
				}

				initUI();
			}

			@Override
			public void failed(Message msg) {

			}
		};
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyInfor, null, hanler, 0);
	}

	@Override
	public void onResume() {
		// Skips once after the flag was set, otherwise hasInited chooses the counter refresh or a
		// full reload. Since the flag is cleared on each call, returning later from, say, the
		// settings screen after a loaded profile runs getStuIndexRefresh.
		if (!_isFirst) {
			if (hasInited)
				getStuIndexRefresh();
			else
				getData();
		}
		_isFirst = false;
		super.onResume();
	}

	/**
	 * Requests GetStuIndexRefresh and applies it only when the text is non-empty and the parsed
	 * result reports isOk. Both the 2B and 2C text views are written, though only one panel is
	 * visible. Rows 0 (profile) and 5 (cart) have no counter, so they are skipped.
	 */
	private void getStuIndexRefresh() {
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				StuIndexRefresh stuIndexRefresh = null;
				if (!Utility.isEmpty(result)) 
				{
					Gson gson = new Gson();
					Type type = new TypeToken<StuIndexRefresh>() {}.getType();
					stuIndexRefresh = gson.fromJson(result, type);
				}
				
				if (stuIndexRefresh != null && stuIndexRefresh.isOk()) {
					
					txt_user_flower.setText(stuIndexRefresh.getFlowerNumber() + "");
					txt_level_2c.setText("等级：" + stuIndexRefresh.getMyTitle());
					txt_jifen_2c.setText("积分：" + stuIndexRefresh.getCredits());
					txt_jifen_2b.setText(stuIndexRefresh.getCredits() + "");
					txt_level_2b.setText(stuIndexRefresh.getMyTitle());
					
					adapter.updateIndexNumber(1, stuIndexRefresh.getCollectionNum());
					adapter.updateIndexNumber(2, stuIndexRefresh.getTestNum());
					adapter.updateIndexNumber(3, stuIndexRefresh.getFeelNum());
					adapter.updateIndexNumber(4, stuIndexRefresh.getActNum());
					adapter.updateIndexNumber(6, stuIndexRefresh.getOrderNum());

					// A real count of eight marks the 2B list, where coupons sit at index 7;
					// otherwise the ten-row 2C list holds recharge, coupon and privilege counts at
					// 7, 8 and 9.
					if (adapter.getRealCount() == 8) {
						adapter.updateIndexNumber(7, stuIndexRefresh.getCouponCount());
					} else {
						adapter.updateIndexNumber(7, stuIndexRefresh.getMoneyNum());
						adapter.updateIndexNumber(8, stuIndexRefresh.getCouponCount());
						adapter.updateIndexNumber(9, stuIndexRefresh.getPrivilegeCount());
					}
					// One notifyDataSetChanged after all counter updates redraws the rows.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void failed(Message msg) {}
		};
		new OkHttp3ClientMgrNonModel(ServerAction.GetStuIndexRefresh, null, hanler, 0);
	}

	@Subscribe
	public void onEventMainThread(UpdateUserDetailEvent event) {
		// The name is replaced only when non-empty. A thumbnail held in GlobalContext takes
		// precedence and is cleared after use, so it is shown only once; otherwise a non-empty
		// photo URL is loaded with Glide. Both paths store the event's photo in bean so a later
		// avatar tap opens the new image.
		if (event != null) {
			if (!Utility.isEmpty(event.getUserName()))
				txt_user_name.setText(event.getUserName());
			if (GlobalContext.getInstance().getAvatarThumbnail() != null) {
				if (bean != null)
					bean.setPhoto(event.getPhoto());
				mAvatar.setImageBitmap(GlobalContext.getInstance().getAvatarThumbnail());
				GlobalContext.getInstance().setAvatarThumbnail(null);
			} else if (!Utility.isEmpty(event.getPhoto())){
				if (bean != null)
					bean.setPhoto(event.getPhoto());
				Glide.with(getActivity()).load(event.getPhoto()).asBitmap()
				.placeholder(R.drawable.img_photo_def)
				.centerCrop().into(mAvatar);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(MessageComeEvent event) {
		// The "clear" message restores the plain icon; any other message shows the new-message
		// icon.
		if (event.getMsg().equals("clear"))
		{
			img_nav_me_msg.setImageResource(R.drawable.icon_nav_me_msg);
		}
		else
			img_nav_me_msg.setImageResource(R.drawable.icon_nav_me_msgnew);
	}

	/**
	 * 接收支付成功的广播
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(PayEvent event) {
		// Only the "success" message triggers a full reload; the flag is set so the onResume that
		// follows does not reload again.
		if (event.getMsg().equals("success")) {
			_isFirst = true;
			getData();
		}
	}

	/**
	 * 接收更新我界面的Evnet
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(UpdateMeEvent event) {
		if (event != null) {
			// The flag suppresses the next onResume reload; updateAll chooses a full rebuild
			// through getData, otherwise only counters are refreshed.
			_isFirst = true;
			if (event.isUpdateAll()) {
				getData();
			} else {
				getStuIndexRefresh();
			}
		}
	}

	/**
	 * 接收更新购物车的广播
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(UpdateShoppingCartEvent event) {
		if (adapter != null) {
			ArrayList<TitleRowItem> titleRowItems = adapter.getData();
			int position = 0;
			if (titleRowItems != null && titleRowItems.size() > 0) {
				// The cart row is found by its title and the last match wins; if no row matches,
				// position stays 0 and the profile row is used.
				for (int i = 0; i < titleRowItems.size(); i++) {
					if ("购物车".equals(titleRowItems.get(i).getTitle())) {
						position = i;
					}
				}
				int visiblePosition = me_listview.getFirstVisiblePosition();
				// Adding 1 skips the header and subtracting the first visible position converts to
				// an on-screen child index: cart at row 5 is list position 6, and with position 2
				// first visible it is child 4.
				View cartRow = me_listview.getChildAt(position + 1 - visiblePosition);
				// the cart row may be scrolled off screen
				if (cartRow == null) {
					return;
				}
				ImageView iv_shop_cart_point = (ImageView) cartRow
						.findViewById(R.id.iv_shop_cart_point);
				// Flag 1 hides the cart dot; any other value shows it.
				if (event.flag == 1) { //去掉图标
					iv_shop_cart_point.setVisibility(View.GONE);
				} else { //显示图标
					iv_shop_cart_point.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
