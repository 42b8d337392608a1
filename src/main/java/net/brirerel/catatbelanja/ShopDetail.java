package net.brirerel.catatbelanja;

/**
 * One item of a shopping list (a row of shop_detail). A new one has an empty id, so
 * saveShopDetail inserts it, and starts not bought (status "0").
 */
public class ShopDetail {
	private String id = "";
	private String sm_id = "";
	private String item_desc = "";
	private String status = "0";
	private int qty = 0;
	private double price = 0;
	private double sub_total = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSm_id() {
		return sm_id;
	}

	public void setSm_id(String sm_id) {
		this.sm_id = sm_id;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getSub_total() {
		return sub_total;
	}

	public void setSub_total(double sub_total) {
		this.sub_total = sub_total;
	}
}
