/*
 * Holds one customer record as a mutable bean: an int id plus text fields, each reached through a
 * plain getter and setter pair, with toString dumping every field for logging. No field is checked
 * or converted on the way in, so dates, times, phone numbers and the upload status are kept
 * exactly as the caller's strings. Any parsing or validation has to happen in the code that fills
 * or reads the object.
 */
package com.synedex.cheshangtong.model;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with id 0 and every
 * text field null until a setter runs; readers must treat null as not filled in.
 */
public class CustomModel {
	
	/**
	 * Primitive int, so an id that was never set reads back as 0, not null.
	 */
	private int id ;
	private String username ;		//销售人员用户名
	private String kehuleibie ;		//机构、个人
	private String kehumingcheng ;	//客户名称
	private String kehudianhua ;	//客户电话
	private String kehudizhi ;		//客户地址
	private String xinxilaiyuan ;	//信息来源
	private String wangluolaiyuan ;	//网络来源
	/**
	 * A date and its time are held as two separate strings, and nothing here joins, parses or
	 * orders them; comparing two records by when they came in means combining both values in
	 * calling code.
	 */
	private String laidianriqi ;	//来电日期
	private String laidianshijian ;	//来电时间
	private String jietingtujing ;	//接听途径
	private String kehuzhuangtai ;	//意向等级
	private String shangjijieduan ;	//商机阶段
	private String xuqiupinpai ;	//意向品牌
	private String xuqiuchexi ;		//意向车系
	private String xuqiuxinghao ;	//意向型号
	private String qitaxuqiupinpai; //其他意向品牌
	private String pailiangyaoqiu ;	//排量要求
	private String lichengyaoqiu; 	//里程要求
	private String chelingyaoqiu ;	//车龄要求
	private String xinlijiawei ;	//心理价位
	/**
	 * The reminder date and time follow the same split-string pattern, with no check that both are
	 * set together.
	 */
	private String tixingriqi ;		//提醒日期
	private String tixingshijian ;	//提醒时间
	private String tixingneirong ;	//提醒内容
	private String genjinneirong ;	//跟进内容
	private String kehumiaoshu ;	//客户描述
	/**
	 * Save and upload timestamps and the upload status are free text; setting uploadStats does not
	 * touch uploadDate or the reverse, so keeping them consistent falls to the caller.
	 */
	private String saveDate ;		//保存时间
	private String uploadDate ;		//上传时间
	private String uploadStats ;	//上传状态
	
	
	/**
	 * Each getter returns the stored value directly and each setter overwrites it with no side
	 * effects, so the order of set calls never matters.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getKehuleibie() {
		return kehuleibie;
	}
	public void setKehuleibie(String kehuleibie) {
		this.kehuleibie = kehuleibie;
	}
	public String getKehumingcheng() {
		return kehumingcheng;
	}
	public void setKehumingcheng(String kehumingcheng) {
		this.kehumingcheng = kehumingcheng;
	}
	public String getKehudianhua() {
		return kehudianhua;
	}
	public void setKehudianhua(String kehudianhua) {
		this.kehudianhua = kehudianhua;
	}
	public String getKehudizhi() {
		return kehudizhi;
	}
	public void setKehudizhi(String kehudizhi) {
		this.kehudizhi = kehudizhi;
	}
	public String getXinxilaiyuan() {
		return xinxilaiyuan;
	}
	public void setXinxilaiyuan(String xinxilaiyuan) {
		this.xinxilaiyuan = xinxilaiyuan;
	}
	public String getWangluolaiyuan() {
		return wangluolaiyuan;
	}
	public void setWangluolaiyuan(String wangluolaiyuan) {
		this.wangluolaiyuan = wangluolaiyuan;
	}
	public String getLaidianriqi() {
		return laidianriqi;
	}
	public void setLaidianriqi(String laidianriqi) {
		this.laidianriqi = laidianriqi;
	}
	public String getLaidianshijian() {
		return laidianshijian;
	}
	public void setLaidianshijian(String laidianshijian) {
		this.laidianshijian = laidianshijian;
	}
	public String getJietingtujing() {
		return jietingtujing;
	}
	public void setJietingtujing(String jietingtujing) {
		this.jietingtujing = jietingtujing;
	}
	public String getKehuzhuangtai() {
		return kehuzhuangtai;
	}
	public void setKehuzhuangtai(String kehuzhuangtai) {
		this.kehuzhuangtai = kehuzhuangtai;
	}
	public String getShangjijieduan() {
		return shangjijieduan;
	}
	public void setShangjijieduan(String shangjijieduan) {
		this.shangjijieduan = shangjijieduan;
	}
	public String getXuqiupinpai() {
		return xuqiupinpai;
	}
	public void setXuqiupinpai(String xuqiupinpai) {
		this.xuqiupinpai = xuqiupinpai;
	}
	public String getXuqiuchexi() {
		return xuqiuchexi;
	}
	public void setXuqiuchexi(String xuqiuchexi) {
		this.xuqiuchexi = xuqiuchexi;
	}
	public String getXuqiuxinghao() {
		return xuqiuxinghao;
	}
	public void setXuqiuxinghao(String xuqiuxinghao) {
		this.xuqiuxinghao = xuqiuxinghao;
	}
	public String getQitaxuqiupinpai() {
		return qitaxuqiupinpai;
	}
	public void setQitaxuqiupinpai(String qitaxuqiupinpai) {
		this.qitaxuqiupinpai = qitaxuqiupinpai;
	}
	public String getPailiangyaoqiu() {
		return pailiangyaoqiu;
	}
	public void setPailiangyaoqiu(String pailiangyaoqiu) {
		this.pailiangyaoqiu = pailiangyaoqiu;
	}
	public String getLichengyaoqiu() {
		return lichengyaoqiu;
	}
	public void setLichengyaoqiu(String lichengyaoqiu) {
		this.lichengyaoqiu = lichengyaoqiu;
	}
	public String getChelingyaoqiu() {
		return chelingyaoqiu;
	}
	public void setChelingyaoqiu(String chelingyaoqiu) {
		this.chelingyaoqiu = chelingyaoqiu;
	}
	public String getXinlijiawei() {
		return xinlijiawei;
	}
	public void setXinlijiawei(String xinlijiawei) {
		this.xinlijiawei = xinlijiawei;
	}
	public String getTixingriqi() {
		return tixingriqi;
	}
	public void setTixingriqi(String tixingriqi) {
		this.tixingriqi = tixingriqi;
	}
	public String getTixingshijian() {
		return tixingshijian;
	}
	public void setTixingshijian(String tixingshijian) {
		this.tixingshijian = tixingshijian;
	}
	public String getTixingneirong() {
		return tixingneirong;
	}
	public void setTixingneirong(String tixingneirong) {
		this.tixingneirong = tixingneirong;
	}
	public String getGenjinneirong() {
		return genjinneirong;
	}
	public void setGenjinneirong(String genjinneirong) {
		this.genjinneirong = genjinneirong;
	}
	public String getKehumiaoshu() {
		return kehumiaoshu;
	}
	public void setKehumiaoshu(String kehumiaoshu) {
		this.kehumiaoshu = kehumiaoshu;
	}

	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}
	public String getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}
	public String getUploadStats() {
		return uploadStats;
	}
	/**
	 * Accepts any string, including null or empty, with no mapping to a fixed set of status
	 * values.
	 */
	public void setUploadStats(String uploadStats) {
		this.uploadStats = uploadStats;
	}
	
	/**
	 * Concatenates every field in declaration order; a null field prints as the text null, so
	 * calling this on a half-filled record does not throw.
	 */
	@Override
	public String toString() {
		return "CustomModel [id=" + id + ", username=" + username
				+ ", kehuleibie=" + kehuleibie + ", kehumingcheng="
				+ kehumingcheng + ", kehudianhua=" + kehudianhua
				+ ", kehudizhi=" + kehudizhi + ", xinxilaiyuan=" + xinxilaiyuan
				+ ", wangluolaiyuan=" + wangluolaiyuan + ", laidianriqi="
				+ laidianriqi + ", laidianshijian=" + laidianshijian
				+ ", jietingtujing=" + jietingtujing + ", kehuzhuangtai="
				+ kehuzhuangtai + ", shangjijieduan=" + shangjijieduan
				+ ", xuqiupinpai=" + xuqiupinpai + ", xuqiuchexi=" + xuqiuchexi
				+ ", xuqiuxinghao=" + xuqiuxinghao + ", qitaxuqiupinpai="
				+ qitaxuqiupinpai + ", pailiangyaoqiu=" + pailiangyaoqiu
				+ ", lichengyaoqiu=" + lichengyaoqiu + ", chelingyaoqiu="
				+ chelingyaoqiu + ", xinlijiawei=" + xinlijiawei
				+ ", tixingriqi=" + tixingriqi + ", tixingshijian="
				+ tixingshijian + ", tixingneirong=" + tixingneirong
				+ ", genjinneirong=" + genjinneirong + ", kehumiaoshu="
				+ kehumiaoshu + ", saveDate=" + saveDate + ", uploadDate="
				+ uploadDate + ", uploadStats=" + uploadStats + "]";
	}
	
	
	 
}
