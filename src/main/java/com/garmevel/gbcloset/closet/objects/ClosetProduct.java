/*
 * Holds one closet product as a plain mutable bean: each of the ten fields has a getter and a
 * setter that return or store it unchanged, and toString prints every field in one line.
 */
package com.garmevel.gbcloset.closet.objects;

public class ClosetProduct {

	private String imgMedium;
	private String title;
	private String vendor;
	private String img;
	/**
	 * Kept as a Boolean object, so it can be null; unboxing the result of getAvailable() into a
	 * primitive boolean then throws a NullPointerException.
	 */
	private Boolean available;
	private String url;
	private String variantTitle;
	private String productId;
	private String productType;
	private String productHandle;

	public String getImgMedium() {
		return imgMedium;
	}

	public String getTitle() {
		return title;
	}

	public String getVendor() {
		return vendor;
	}

	public String getImg() {
		return img;
	}

	public Boolean getAvailable() {
		return available;
	}

	public String getUrl() {
		return url;
	}

	public String getVariantTitle() {
		return variantTitle;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	public String getProductHandle() {
		return productHandle;
	}

	public void setImgMedium(String imgMedium) {
		this.imgMedium = imgMedium;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVariantTitle(String variantTitle) {
		this.variantTitle = variantTitle;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setProductHandle(String productHandle) {
		this.productHandle = productHandle;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and available is not; a null field prints as
		// the word null, so a product with only title Shirt set gives
		// ClosetProduct{imgMedium='null', title='Shirt', ..., available=null, ...}.
		return "ClosetProduct{" +
				"imgMedium='" + imgMedium + '\'' +
				", title='" + title + '\'' +
				", vendor='" + vendor + '\'' +
				", img='" + img + '\'' +
				", available=" + available +
				", url='" + url + '\'' +
				", variantTitle='" + variantTitle + '\'' +
				", productId='" + productId + '\'' +
				", productType='" + productType + '\'' +
				", productHandle='" + productHandle + '\'' +
				'}';
	}
}
