package net.brirerel.catatbelanja;

/**
 * One shopping list (a row of shop_master). A new one has an empty id, so saveShopMaster inserts
 * it, and starts not done with a total of 0.
 */
public class ShopMaster {
	private String id = "";
	private String description = "";
	private String total_price = "0";
	private String status = "0";
	private String trans_date = "";
	private String total_buy = "(0/0)";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrans_date() {
		return trans_date;
	}

	public void setTrans_date(String trans_date) {
		this.trans_date = trans_date;
	}

	public String getTotal_buy() {
		return total_buy;
	}

	public void setTotal_buy(String total_buy) {
		this.total_buy = total_buy;
	}
}
