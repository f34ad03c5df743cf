/*
 * Central table of HTTP endpoint addresses for the app. Three base addresses are read once from
 * the environment selected in ENV. Every endpoint constant below is one of those bases joined with
 * a fixed path. All values are static finals computed during class initialization, so switching
 * environment means editing ENV and rebuilding; nothing here can change them at runtime.
 */
package com.fenretix.global.net;

/**
 * Acts purely as a constant holder: it declares no instance state and no methods, only static
 * strings.
 */
public class ServerUrl {

    /**
     * 当前使用的服务器环境
     */
    public static final Env ENV = Env.TEST;

    /**
     * The base addresses come from the Env getters rather than literals. They are therefore not
     * compile-time constants and are evaluated when the class loads, in declaration order, before
     * any endpoint string that uses them.
     */
    public static final String URL_ZHAIQQ = ENV.getServerZhaiqq();
    /**
     * URL_ZHAIUSER is the prefix for the account, product, cart, address, order, payment and
     * logistics endpoints declared below. Changing what the Env getter returns for it moves all of
     * those requests at once.
     */
    public static final String URL_ZHAIUSER = ENV.getServerZhaiuser();
    /**
     * URL_ZHAIUEQ must stay declared above the intro-page fields and the start-page field. Java
     * rejects a static initializer that reads a later-declared field by its simple name, so moving
     * it down would stop the class compiling.
     */
    public static final String URL_ZHAIUEQ = ENV.getServerzhaieq();

    /**
     * Each intro page is a plain concatenation, for example base B gives B +
     * "/zhaiqq/html/zheng_intro.html". Because the path already starts with a slash, a base that
     * ends in one would produce a double slash.
     */
    public static final String ZHICAI_URL = URL_ZHAIUEQ + "/zhaiqq/html/zheng_intro.html";
    /**
     * Shares the same static-page base and html folder as the other intro pages, so relocating
     * that folder means editing every one of these four paths together.
     */
    public static final String EXPRESS_URL = URL_ZHAIUEQ + "/zhaiqq/html/express_intro.html";
    /**
     * Despite the PRICE name, this points at the sheng_intro page under the same base; callers
     * reach it only through the constant name.
     */
    public static final String PRICE_URL = URL_ZHAIUEQ + "/zhaiqq/html/sheng_intro.html";
    // 七天退换货
    public static final String SEVENDAY_URL = URL_ZHAIUEQ + "/zhaiqq/html/seven_day_intro.html";

    // =========服务器端===========
    // 获取自启动页面图片地址
    public static final String URL_STARTPAGEPIC = URL_ZHAIUEQ + "";

    // 发送验证码
    public static final String URL_GET_PHONE_CODE = URL_ZHAIUSER + "/userInter/getCode.do";
    // 注册
    public static final String URL_REGISTER = URL_ZHAIUSER + "/userInter/register.do";
    // 设置密码
    public static final String URL_REGISTER_SET_PWD = URL_ZHAIUSER + "/userInter/setPwd.do";
    // 忘记密码
    public static final String URL_FIND_PWD = URL_ZHAIUSER + "/userInter/findPwd.do";
    // 登录
    public static final String URL_LOGIN = URL_ZHAIUSER + "/userInter/login.do";
    // 获取会员积分
    public static final String URL_GETPOINTS = URL_ZHAIUSER + "/memberInterface/getMemberPoints.do";
    // 意见反馈
    public static final String URL_HELP = URL_ZHAIUSER + "/feedBackInterface/addFeedBack.do";
    // 获取首页上的标签
    public static final String URL_SHOUYE_URL = URL_ZHAIUSER + "/tagsysInter/getAppTagSysList.do";
    // 定位获取门店信息
    public static final String URL_GETSTORE = URL_ZHAIUSER + "/tagsysInter/getStoreDetailByPosition.do";
    // 获取首页下方banner
    public static final String URL_BOTTOMBANNER = URL_ZHAIUSER + "/tagsysInter/getAppIndexBottomBannerList.do";
    // 获取首页商品列表
    public static final String URL_SHOUYEGOODSLIST = URL_ZHAIUSER + "/productInter/getIndexProductList.do";
    // 商品详情
    public static final String URL_GOODDETAIL = URL_ZHAIUSER + "/productInter/getProductDetail.do";
    // 爆款详情
    public static final String URL_GET_BAOKUAN_DETAIL_URL = URL_ZHAIUSER + "/hotProductInter/forwardHotProductDetailAppPost.do";
    // 获取快递税费
    public static final String URL_GET_EXPRESS_DUTY = URL_ZHAIUSER + "/productInter/getProductTaxAndFreight.do";
    // 创建订单
    public static final String URL_CREATEORDER = URL_ZHAIUSER + "/memberOrderInterface/addOrder.do";
    // 品牌列表商品列表
    public static final String URL_PRODUCTLISTBYBRAND = URL_ZHAIUSER + "/productInter/getAppProductListByBrandRoot.do";
    // 分类列表商品列表
    public static final String URL_PRODUCTLISTBYCLASS = URL_ZHAIUSER + "/productInter/getAppProductListByClassRoot.do";
    // 搜索商品
    public static final String URL_SEARCHPRODUCTLIST = URL_ZHAIUSER + "/productInter/getProductListByAllSaleNum.do";
    // 获取热搜列表
    public static final String URL_SEARCH_HOTPRODUCTLIST = URL_ZHAIUSER + "/productInter/getProductListBySearchNULL.do";

    // 获取地址列表
    public static final String URL_GET_ADDRESS_LIST = URL_ZHAIUSER + "/addressInter/selectAddressListByMemberId.do";
    // 添加地址
    public static final String URL_ADD_ADDRESS = URL_ZHAIUSER + "/addressInter/addAddress.do";
    // 修改地址
    public static final String URL_UPDATE_ADDRESS = URL_ZHAIUSER + "/addressInter/updateAddress.do";
    // 删除地址
    public static final String URL_DELETE_ADDRESS = URL_ZHAIUSER + "/addressInter/delAddress.do";

    // 获取单个地址
    public static final String URL_SELECT_ONE_ADDRESS = URL_ZHAIUSER + "/addressInter/selectOneAddressByMemberId.do";

    // 获取订单列表
    public static final String ORDER_LIST_URL = URL_ZHAIUSER + "/memberOrderInterface/getOrderList.do";
    // 获取退货退款订单列表
    public static final String ORDER_TUI_LIST_URL = URL_ZHAIUSER + "/orderReturnInter/getRefundListForUserApp.do";
    // 修改订单状态
    public static final String CHANGE_ORDER_STATUS_URL = URL_ZHAIUSER + "/memberOrderInterface/memberModifyOrderStatus.do";
    // 订单详情
    public static final String ORDER_DETAIL_URL = URL_ZHAIUSER + "/memberOrderInterface/memberOrderDetail.do";
    // 两种支付服务器返回参数
    public static final String ORDER_PAYNO_URL = URL_ZHAIUSER + "/payUtil/getPayInfo.do";
    // 提交售后申请
    public static final String URL_BACKORDER = URL_ZHAIUSER + "/orderReturnInter/upload2.do";
    // 售后 退货上传图片
    public static final String URL_BACKORDER_IMG = URL_ZHAIUSER + "/fileUploadInterface/multiFileUeditorUpload.do";

    // 获取购物车中商品
    public static final String URL_GET_PRODUCT_INCART = URL_ZHAIUSER
            + "/productInter/getAppProductDetailInBuyCar.do";
    // 获取提交订单页面中的商品
    public static final String URL_GET_PRODUCT_TOORDER = URL_ZHAIUSER
            + "/productInter/getAppProductDetailInCar.do";
    // 获取所有分类列表
    public static final String URL_GET_PRODUCT_ALLCLASSIFY = URL_ZHAIUSER + "/sysProductClassInterface/getSysProductClassInterList.do";

    // 检查商品库存
    public static final String URL_CHECK_PRODUCT_STOCKNUM = URL_ZHAIUSER + "/productInter/checkProductStockNum.do";

    // 获取订单物流
    public static final String URL_GET_ORDER_LOGISTIC = URL_ZHAIUSER + "/expressInterface/getExpressInfoByApp.do";
    // 申请订单退款的url
    public static final String URL_ORDER_APPLY_TUIKUAN = URL_ZHAIUSER + "/orderReturnInter/orderTuiKuan.do";

    // 从订单页通过网页得到商品的注意事项
    public static final String URL_ORDER_NOTICE = URL_ZHAIUSER + "/productInter/getOverseasTradeProtocol.do";

}
