/*
 * Holds one ad creative as a mutable bean: tracking links and impressions for interstitial, video
 * and general use, priority, error and exists/stauts flags, impression counts, file URL and path,
 * language, store URL and package name. The accessors only get and set, with no validation or
 * derived values. In the shown code only the file path is read, by AdActivity, which appends it to
 * Constants.publicResourceDir to get the file it plays. Half of the fields are declared after the
 * accessors, which Java allows, and they belong to the object just like the ones above.
 */
package com.zenratra.ads;

import java.io.Serializable;

/**
 * Java serialization writes every field here, including those declared below the accessors.
 */
public class Assets implements Serializable{
	private String interstitialTrackingLink;
	
	private String interstitialTrackingImpression;
	
	private String videoTrackingLink;
	
	private String videoTrackingImpression;
	
	private int prority;
	
	private boolean error;
	
	/**
	 * Stored as a long with no unit or meaning applied here.
	 */
	private long delTime;
	
	private int impression;
	
	/**
	 * Paired with impression, but no class shown here compares the two.
	 */
	private int maxImpression;
	
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public long getDelTime() {
		return delTime;
	}

	public void setDelTime(long delTime) {
		this.delTime = delTime;
	}

	public String getInterstitialTrackingLink() {
		return interstitialTrackingLink;
	}

	public void setInterstitialTrackingLink(String interstitialTrackingLink) {
		this.interstitialTrackingLink = interstitialTrackingLink;
	}

	public String getInterstitialTrackingImpression() {
		return interstitialTrackingImpression;
	}

	public void setInterstitialTrackingImpression(String interstitialTrackingImpression) {
		this.interstitialTrackingImpression = interstitialTrackingImpression;
	}

	public String getVideoTrackingLink() {
		return videoTrackingLink;
	}

	public void setVideoTrackingLink(String videoTrackingLink) {
		this.videoTrackingLink = videoTrackingLink;
	}

	public String getVideoTrackingImpression() {
		return videoTrackingImpression;
	}

	public void setVideoTrackingImpression(String videoTrackingImpression) {
		this.videoTrackingImpression = videoTrackingImpression;
	}

	public int getPrority() {
		return prority;
	}

	public void setPrority(int prority) {
		this.prority = prority;
	}

	public int getMaxImpression() {
		return maxImpression;
	}

	public void setMaxImpression(int maxImpression) {
		this.maxImpression = maxImpression;
	}

	public int getImpression() {
		return impression;
	}

	public void setImpression(int impression) {
		this.impression = impression;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public boolean isStauts() {
		return stauts;
	}

	public void setStauts(boolean stauts) {
		this.stauts = stauts;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * AdActivity appends this to publicResourceDir, so when that directory string is empty the
	 * value is used as the whole path.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTrackingLink() {
		return trackingLink;
	}

	public void setTrackingLink(String trackingLink) {
		this.trackingLink = trackingLink;
	}

	public String getTrackingImpression() {
		return trackingImpression;
	}

	public void setTrackingImpression(String trackingImpression) {
		this.trackingImpression = trackingImpression;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	private boolean exists;
	
	private boolean stauts;
	
	private String name;
	
	private String fileUrl;
	
	private String filePath;
	
	private String language;
	
	private String trackingLink;
	
	private String trackingImpression;
	
	private String storeUrl; //点击商店链接
	
	private String packageName;
}
