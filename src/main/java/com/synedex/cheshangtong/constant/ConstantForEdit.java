package com.synedex.cheshangtong.constant;

/**
 * 编辑页面（车辆、客户、跟进记录）的选项列表。
 * 需求范围类（CAR_PQL、CAR_MILE、CAR_AGE、CAR_PRICE）的选项格式：第一个空格前为 "a-b"、单个 "a"
 * （a 及以上）或 "不限"，提交时按此拆成上下限。
 * 配置类（PROC_*）的选项在 clpz 中按子串查找，任何一项都不能是另一项的子串。
 */
public class ConstantForEdit {

	/** 车辆类别，第一项为默认值 */
	public static final String[] CARTYPE = { "轿车", "SUV", "MPV", "跑车", "面包车", "皮卡", "客车", "货车" };

	/** 收购方式 */
	public static final String[] CAR_BUY_TYPE = { "直接收购", "置换收购", "寄售", "拍卖", "代购" };

	/** 变速器 */
	public static final String[] CAR_BSQ = { "手动", "自动", "手自一体", "无级变速", "双离合" };

	/** 车辆位置 */
	public static final String[] CARINFOADD = { "展厅", "一号车库", "二号车库", "整备车间", "外部停车场" };

	/** 排气量单位 */
	public static final String[] CAR_PQLDW = { "L", "T" };

	/** 信息来源，第一项 "来电来访" 时显示来电来访信息 */
	public static final String[] INFOFROM = { "来电来访", "网络", "老客户介绍", "朋友介绍", "户外广告", "报纸杂志", "其他" };

	/** 网络来源 */
	public static final String[] NETINFOFROM = { "公司官网", "汽车网站", "二手车平台", "分类信息网", "微信", "微博", "其他" };

	/** 接听途径 */
	public static final String[] LAIDIANRECEIVE = { "展厅接待", "销售热线", "前台电话", "400电话", "销售顾问手机" };

	/** 客户状态 */
	public static final String[] CUST_STATUS = { "潜在客户", "待跟进", "已预订", "已成交", "已战败" };

	/** 客户类别 */
	public static final String[] CUST_TYPE = { "个人客户", "企业客户", "同行车商" };

	/** 商机阶段（跟进记录默认第三项） */
	public static final String[] SJJD = { "初步了解", "需求确认", "看车试驾", "议价谈判", "成交阶段" };

	/** 排气量要求（单位 L） */
	public static final String[] CAR_PQL = { "不限", "0-1.0 L", "1.0-1.6 L", "1.6-2.0 L", "2.0-2.5 L", "2.5-3.0 L",
			"3.0 L以上" };

	/** 里程要求（单位 万公里） */
	public static final String[] CAR_MILE = { "不限", "0-1 万公里", "1-3 万公里", "3-5 万公里", "5-10 万公里", "10-20 万公里",
			"20 万公里以上" };

	/** 车龄要求（单位 年） */
	public static final String[] CAR_AGE = { "不限", "0-1 年", "1-3 年", "3-5 年", "5-8 年", "8 年以上" };

	/** 心理价位（单位 万） */
	public static final String[] CAR_PRICE = { "不限", "0-3 万", "3-5 万", "5-8 万", "8-10 万", "10-15 万", "15-20 万",
			"20-30 万", "30-50 万", "50 万以上" };

	/** 配置等级，"基本型" 表示没有配置项 */
	public static final String[] PROC_LEVEL = { "基本型", "标准型", "舒适型", "豪华型", "旗舰型" };

	/** 安全配置 */
	public static final String[] PROC_SAFETY = { "ABS防抱死", "EBD制动力分配", "ESP车身稳定", "主驾驶安全气囊", "副驾驶安全气囊",
			"侧气囊", "胎压监测", "倒车雷达", "儿童座椅接口", "发动机防盗" };

	/** 舒适配置 */
	public static final String[] PROC_SOOTH = { "真皮座椅", "电动座椅", "座椅加热", "自动空调", "后排出风口", "电动天窗", "全景天窗",
			"多功能方向盘" };

	/** 功能配置 */
	public static final String[] PROC_ACTION = { "定速巡航", "GPS导航", "蓝牙电话", "倒车影像", "无钥匙进入", "一键启动", "自动大灯",
			"电动后视镜", "氙气大灯" };

	/** 处理状态 */
	public static final String[] RecordIsChuLi = { "未处理", "已处理" };

	/** 联系类型，第一项为默认值 */
	public static final String[] RecordType = { "电话", "到店", "短信", "微信", "上门拜访" };
}
