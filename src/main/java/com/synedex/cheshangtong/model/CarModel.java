/*
 * Holds one vehicle record as plain mutable state: an int id and a large set of String fields.
 * Each field has a getter and setter that read or replace it with no checks or conversion. Some
 * dates appear twice, as whole strings and as separate year, month and day strings, and nothing
 * here links the two forms. toString builds a one-line labelled dump of most fields.
 */
package com.synedex.cheshangtong.model;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with id 0 and every
 * String field null until a setter runs. No equals or hashCode is defined, so two instances with
 * the same values still compare unequal and hash by identity.
 */
public class CarModel {
	/**
	 * This is the only primitive field, so it cannot hold null and reads 0 when never set; this
	 * class alone cannot tell an unset id from a real id of 0.
	 */
	private int id;
	/**
	 * From here on every field is a String, including ones whose names suggest counts, prices or
	 * dates, so any parsing or format checks must happen outside this class.
	 */
	private String username;
	private String uptype;
	private String saletype;
	private String cheliangguilei;
	private String cheliangpinpai;
	private String cheliangchexi;
	private String cheliangxinghao;
	private String biansuqi;
	private String vin;
	private String fadongjihao;
	private String chezhuxingming;
	private String chezhudianhua;
	private String xinxilaiyuan;
	private String cheliangweizhi;
	/**
	 * chuchangriqi and shangpairiqi hold whole dates, while the later chuchangYear/Month/Day and
	 * shangpaiYear/Month/Day fields hold parts. Setting one form leaves the other untouched, so a
	 * caller who fills only the parts reads null here.
	 */
	private String chuchangriqi;
	private String shangpairiqi;
	private String xingshilicheng;
	/**
	 * paiqiliang and paiqiliangdanwei are kept apart as value and unit. toString prints paiqiliang
	 * but not paiqiliangdanwei, so the unit never appears in that output.
	 */
	private String paiqiliang;
	private String paiqiliangdanwei;
	private String kehubaojia;
	private String shougoujia;
	private String zhengbeiyusuan;
	private String zhengbeigaishu;
	private String peizhidengji;
	private String anquanpeizhi;
	private String shushipeizhi;
	private String gongnengpeizhi;
	private String cheliangmiaoshu;
	private String cheliangtupian;
	private String pinggushi;
	// 车牌号
	private String chepaihao;
	// 过户次数
	private String guohucishu;
	// 出厂日期年
	private String chuchangYear;
	// 出厂日期月
	private String chuchangMonth;
	// 出厂日期日
	private String chuchangDay;
	// 上牌日期年
	private String shangpaiYear;
	// 上牌日期月
	private String shangpaiMonth;
	// 上牌日期日
	private String shangpaiDay;
	// 上牌地区
	private String shangpaiDiqu;
	// 登记日期年
	private String dengjiYear;
	// 登记日期月
	private String dengjiMonth;
	// 登记日期日
	private String dengjiDay;
	// 最后保养里程
	private String zuihoubaoyanglicheng;
	// 车身颜色
	private String cheshencolor;
	// 内室颜色
	private String neishiColor;
	// 排放类型
	private String paifangleixing;
	// 使用性质
	private String shiyongxingzhi;
	// 年检到期
	private String nianjiandaoqi;
	// 交强险到期
	private String jiaoqiangxiandaoqi;
	// 交强险公司
	private String jiaoqiangxiangongsi;
	// 商业险公司
	private String shangyexiangongsi;
	// 商业险到期
	private String shangyexiandaoqi;
	// 出险记录
	private String chuxianjilu;
	// 信息存储日期
	private String saveDate;
	// 上传日期
	private String uploadDate;
	// 上传状态
	private String uploadState;


	public int getId() {
		return id;
	}

	/**
	 * Overwrites the id with no range check, so negative values and 0 are stored as given.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Like every setter in this class, stores the argument as is, null included. Because String is
	 * immutable, sharing the reference with the caller has no side effect.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public String getSaletype() {
		return saletype;
	}

	public void setSaletype(String saletype) {
		this.saletype = saletype;
	}

	public String getCheliangguilei() {
		return cheliangguilei;
	}

	public void setCheliangguilei(String cheliangguilei) {
		this.cheliangguilei = cheliangguilei;
	}

	public String getCheliangpinpai() {
		return cheliangpinpai;
	}

	public void setCheliangpinpai(String cheliangpinpai) {
		this.cheliangpinpai = cheliangpinpai;
	}

	public String getCheliangchexi() {
		return cheliangchexi;
	}

	public void setCheliangchexi(String cheliangchexi) {
		this.cheliangchexi = cheliangchexi;
	}

	public String getCheliangxinghao() {
		return cheliangxinghao;
	}

	public void setCheliangxinghao(String cheliangxinghao) {
		this.cheliangxinghao = cheliangxinghao;
	}

	public String getBiansuqi() {
		return biansuqi;
	}

	public void setBiansuqi(String biansuqi) {
		this.biansuqi = biansuqi;
	}

	/**
	 * Returns whatever was last set, or null; no length or character rules are applied to this
	 * value on the way in or out.
	 */
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getFadongjihao() {
		return fadongjihao;
	}

	public void setFadongjihao(String fadongjihao) {
		this.fadongjihao = fadongjihao;
	}

	public String getChezhuxingming() {
		return chezhuxingming;
	}

	public void setChezhuxingming(String chezhuxingming) {
		this.chezhuxingming = chezhuxingming;
	}

	public String getChezhudianhua() {
		return chezhudianhua;
	}

	public void setChezhudianhua(String chezhudianhua) {
		this.chezhudianhua = chezhudianhua;
	}

	public String getXinxilaiyuan() {
		return xinxilaiyuan;
	}

	public void setXinxilaiyuan(String xinxilaiyuan) {
		this.xinxilaiyuan = xinxilaiyuan;
	}

	public String getCheliangweizhi() {
		return cheliangweizhi;
	}

	public void setCheliangweizhi(String cheliangweizhi) {
		this.cheliangweizhi = cheliangweizhi;
	}

	public String getChuchangriqi() {
		return chuchangriqi;
	}

	/**
	 * Independent of the chuchangYear, chuchangMonth and chuchangDay setters: updating the parts
	 * does not rebuild this string, and updating this string does not split it.
	 */
	public void setChuchangriqi(String chuchangriqi) {
		this.chuchangriqi = chuchangriqi;
	}

	public String getShangpairiqi() {
		return shangpairiqi;
	}

	public void setShangpairiqi(String shangpairiqi) {
		this.shangpairiqi = shangpairiqi;
	}

	public String getXingshilicheng() {
		return xingshilicheng;
	}

	public void setXingshilicheng(String xingshilicheng) {
		this.xingshilicheng = xingshilicheng;
	}

	public String getPaiqiliang() {
		return paiqiliang;
	}

	public void setPaiqiliang(String paiqiliang) {
		this.paiqiliang = paiqiliang;
	}

	public String getPaiqiliangdanwei() {
		return paiqiliangdanwei;
	}

	/**
	 * Setting the unit has no effect on the toString output, which omits this field.
	 */
	public void setPaiqiliangdanwei(String paiqiliangdanwei) {
		this.paiqiliangdanwei = paiqiliangdanwei;
	}

	public String getKehubaojia() {
		return kehubaojia;
	}

	public void setKehubaojia(String kehubaojia) {
		this.kehubaojia = kehubaojia;
	}

	public String getShougoujia() {
		return shougoujia;
	}

	public void setShougoujia(String shougoujia) {
		this.shougoujia = shougoujia;
	}

	public String getZhengbeiyusuan() {
		return zhengbeiyusuan;
	}

	public void setZhengbeiyusuan(String zhengbeiyusuan) {
		this.zhengbeiyusuan = zhengbeiyusuan;
	}

	public String getZhengbeigaishu() {
		return zhengbeigaishu;
	}

	public void setZhengbeigaishu(String zhengbeigaishu) {
		this.zhengbeigaishu = zhengbeigaishu;
	}

	public String getPeizhidengji() {
		return peizhidengji;
	}

	public void setPeizhidengji(String peizhidengji) {
		this.peizhidengji = peizhidengji;
	}

	public String getAnquanpeizhi() {
		return anquanpeizhi;
	}

	public void setAnquanpeizhi(String anquanpeizhi) {
		this.anquanpeizhi = anquanpeizhi;
	}

	public String getShushipeizhi() {
		return shushipeizhi;
	}

	public void setShushipeizhi(String shushipeizhi) {
		this.shushipeizhi = shushipeizhi;
	}

	public String getGongnengpeizhi() {
		return gongnengpeizhi;
	}

	public void setGongnengpeizhi(String gongnengpeizhi) {
		this.gongnengpeizhi = gongnengpeizhi;
	}

	public String getCheliangmiaoshu() {
		return cheliangmiaoshu;
	}

	public void setCheliangmiaoshu(String cheliangmiaoshu) {
		this.cheliangmiaoshu = cheliangmiaoshu;
	}

	public String getCheliangtupian() {
		return cheliangtupian;
	}

	public void setCheliangtupian(String cheliangtupian) {
		this.cheliangtupian = cheliangtupian;
	}

	public String getPinggushi() {
		return pinggushi;
	}

	public void setPinggushi(String pinggushi) {
		this.pinggushi = pinggushi;
	}

	public String getChepaihao() {
		return chepaihao;
	}

	public void setChepaihao(String chepaihao) {
		this.chepaihao = chepaihao;
	}

	/**
	 * Returns the count as text, so a caller needing arithmetic must parse it and handle null or
	 * non-numeric values itself.
	 */
	public String getGuohucishu() {
		return guohucishu;
	}

	public void setGuohucishu(String guohucishu) {
		this.guohucishu = guohucishu;
	}

	/**
	 * Returns only the year part. With the month and day getters it gives the split form of the
	 * date that getChuchangriqi holds whole, and the two forms may disagree.
	 */
	public String getChuchangYear() {
		return chuchangYear;
	}

	public void setChuchangYear(String chuchangYear) {
		this.chuchangYear = chuchangYear;
	}

	public String getChuchangMonth() {
		return chuchangMonth;
	}

	public void setChuchangMonth(String chuchangMonth) {
		this.chuchangMonth = chuchangMonth;
	}

	public String getChuchangDay() {
		return chuchangDay;
	}

	public void setChuchangDay(String chuchangDay) {
		this.chuchangDay = chuchangDay;
	}

	public String getShangpaiYear() {
		return shangpaiYear;
	}

	public void setShangpaiYear(String shangpaiYear) {
		this.shangpaiYear = shangpaiYear;
	}

	public String getShangpaiMonth() {
		return shangpaiMonth;
	}

	public void setShangpaiMonth(String shangpaiMonth) {
		this.shangpaiMonth = shangpaiMonth;
	}

	public String getShangpaiDay() {
		return shangpaiDay;
	}

	public void setShangpaiDay(String shangpaiDay) {
		this.shangpaiDay = shangpaiDay;
	}

	public String getShangpaiDiqu() {
		return shangpaiDiqu;
	}

	public void setShangpaiDiqu(String shangpaiDiqu) {
		this.shangpaiDiqu = shangpaiDiqu;
	}

	public String getDengjiYear() {
		return dengjiYear;
	}

	public void setDengjiYear(String dengjiYear) {
		this.dengjiYear = dengjiYear;
	}

	public String getDengjiMonth() {
		return dengjiMonth;
	}

	public void setDengjiMonth(String dengjiMonth) {
		this.dengjiMonth = dengjiMonth;
	}

	public String getDengjiDay() {
		return dengjiDay;
	}

	/**
	 * The dengji date exists only in split form. Unlike chuchang and shangpai it has no whole-date
	 * field, so a full date needs all three dengji setters.
	 */
	public void setDengjiDay(String dengjiDay) {
		this.dengjiDay = dengjiDay;
	}

	public String getZuihoubaoyanglicheng() {
		return zuihoubaoyanglicheng;
	}

	public void setZuihoubaoyanglicheng(String zuihoubaoyanglicheng) {
		this.zuihoubaoyanglicheng = zuihoubaoyanglicheng;
	}

	public String getCheshencolor() {
		return cheshencolor;
	}

	public void setCheshencolor(String cheshencolor) {
		this.cheshencolor = cheshencolor;
	}

	public String getNeishiColor() {
		return neishiColor;
	}

	public void setNeishiColor(String neishiColor) {
		this.neishiColor = neishiColor;
	}

	public String getPaifangleixing() {
		return paifangleixing;
	}

	public void setPaifangleixing(String paifangleixing) {
		this.paifangleixing = paifangleixing;
	}

	public String getShiyongxingzhi() {
		return shiyongxingzhi;
	}

	public void setShiyongxingzhi(String shiyongxingzhi) {
		this.shiyongxingzhi = shiyongxingzhi;
	}

	public String getNianjiandaoqi() {
		return nianjiandaoqi;
	}

	public void setNianjiandaoqi(String nianjiandaoqi) {
		this.nianjiandaoqi = nianjiandaoqi;
	}

	/**
	 * Returns the stored String unchanged; nothing parses it, so whatever format the caller used
	 * comes back as is.
	 */
	public String getJiaoqiangxiandaoqi() {
		return jiaoqiangxiandaoqi;
	}

	public void setJiaoqiangxiandaoqi(String jiaoqiangxiandaoqi) {
		this.jiaoqiangxiandaoqi = jiaoqiangxiandaoqi;
	}

	public String getJiaoqiangxiangongsi() {
		return jiaoqiangxiangongsi;
	}

	public void setJiaoqiangxiangongsi(String jiaoqiangxiangongsi) {
		this.jiaoqiangxiangongsi = jiaoqiangxiangongsi;
	}

	public String getShangyexiangongsi() {
		return shangyexiangongsi;
	}

	public void setShangyexiangongsi(String shangyexiangongsi) {
		this.shangyexiangongsi = shangyexiangongsi;
	}

	public String getShangyexiandaoqi() {
		return shangyexiandaoqi;
	}

	public void setShangyexiandaoqi(String shangyexiandaoqi) {
		this.shangyexiandaoqi = shangyexiandaoqi;
	}

	public String getChuxianjilu() {
		return chuxianjilu;
	}

	public void setChuxianjilu(String chuxianjilu) {
		this.chuxianjilu = chuxianjilu;
	}

	/**
	 * saveDate, uploadDate and uploadState are stored and returned here but left out of toString,
	 * so changes to them never show in that output.
	 */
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

	/**
	 * Returns null until setUploadState runs; the class sets no default state.
	 */
	public String getUploadState() {
		return uploadState;
	}

	/**
	 * Accepts any string; no set of allowed states is enforced here.
	 */
	public void setUploadState(String uploadState) {
		this.uploadState = uploadState;
	}

	/**
	 * Concatenates the fields directly, so a null field prints as the text null and the call never
	 * throws on unset values.
	 */
	@Override
	public String toString() {
		// Labels are hand-written literals, not taken from field names, so some differ from them:
		// vin prints as Vin, and biansuqi appears under a different spelling. Renaming a field
		// does not change its label, and a new field appears here only after a manual edit.
		return "车辆信息 [id=" + id + ", username=" + username + ", uptype="
				+ uptype + ", saletype=" + saletype + ", cheliangguilei="
				+ cheliangguilei + ", cheliangpinpai=" + cheliangpinpai
				+ ", cheliangchexi=" + cheliangchexi + ", cheliangxinghao="
				+ cheliangxinghao + ", bisnsuqi=" + biansuqi + ", Vin=" + vin
				+ ", fadongjihao=" + fadongjihao + ", chezhuxingming="
				+ chezhuxingming + ", chezhudianhua=" + chezhudianhua
				+ ", xinxilaiyuan=" + xinxilaiyuan + ", cheliangweizhi="
				+ cheliangweizhi + ", chuchangriqi=" + chuchangriqi
				+ ", shangpairiqi=" + shangpairiqi + ", xingshilicheng="
				+ xingshilicheng + ", paiqiliang=" + paiqiliang
				+ ", kehubaojia=" + kehubaojia + ", shougoujia=" + shougoujia
				+ ", zhengbeiyusuan=" + zhengbeiyusuan + ", zhengbeigaishu="
				+ zhengbeigaishu + ", peizhidengji=" + peizhidengji
				+ ", anquanpeizhi=" + anquanpeizhi + ", shushipeizhi="
				+ shushipeizhi + ", gongnengpeizhi=" + gongnengpeizhi
				+ ", cheliangmiaoshu=" + cheliangmiaoshu + ", cheliangtupian="
				+ cheliangtupian + ", pinggushi=" + pinggushi
				+ ", chepaihao=" + chepaihao + ", guohucishu=" + guohucishu
				+ ", chuchangYear=" + chuchangYear + ", chuchangMonth="
				+ chuchangMonth + ", chuchangDay=" + chuchangDay
				+ ", shangpaiYear=" + shangpaiYear + ", shangpaiMonth="
				+ shangpaiMonth + ", shangpaiDay=" + shangpaiDay
				+ ", shangpaiDiqu=" + shangpaiDiqu + ", dengjiYear="
				+ dengjiYear + ", dengjiMonth=" + dengjiMonth + ", dengjiDay="
				+ dengjiDay + ", zuihoubaoyangliceng=" + zuihoubaoyanglicheng
				+ ", cheshencolor=" + cheshencolor + ", neishiColor="
				+ neishiColor + ", paifangleixing=" + paifangleixing
				+ ", shiyongxingzhi=" + shiyongxingzhi + ", nianjiandaoqi="
				+ nianjiandaoqi + ", jiaoqiangxiandaoqi=" + jiaoqiangxiandaoqi
				+ ", jiaoqiangxiangongsi=" + jiaoqiangxiangongsi
				+ ", shangyexiangongsi=" + shangyexiangongsi
				+ ", shangyeixandaoqi=" + shangyexiandaoqi + ", chuxianjilu="
				+ chuxianjilu + "]";
	}
}
