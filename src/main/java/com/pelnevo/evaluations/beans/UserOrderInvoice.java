package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class UserOrderInvoice implements Serializable{
    public int Id;//		int
    public int OrderId;//	订单id	int
    /**
     * Type and the other int codes list only 0 and 1; other values have no stated meaning.
     */
    public int Type;//	类型(0：增值发票,1：普通发票)	int
    public String Title;//	抬头	string
    public String InvoiceCode;//	发票代码	string
    public String InvoiceNumber;//	发票编号	string
    public String TaxpayerNumber;//	纳税人识别号	string
    public String SellerName;//	销货方名称	string
    /**
     * Amount is a double, so sums of several invoices can carry rounding error.
     */
    public double Amount;//	发票金额	number
    public String Content;//	发票内容	string
    public String CreateTime;//	开具时间	string
    public int TaxpayerType;//	纳税人类型(0：小规模纳税人,1：一般纳税人)	int
    public int InvoiceStatus;//	发票状态(0：已申请,1：已开票)	int
    public String ImageUrl;//	发票图片地址	string
    public String InvoiceTime;//	开票时间	string
}
