/*
 * Turns JSON from the server into the app's bean objects for home page items, worker lists,
 * followed workers and messages, and fetches the details of one order and one worker over HTTP.
 * Each list parser walks a JSONArray in index order and builds one bean per element from fixed
 * keys. A missing key or a wrongly typed value aborts the whole call with JSONException, and no
 * partial list is returned. requestOrderDetails and getWokerIf instead post a request through
 * HttpUtil and return an empty bean at once, which their response handler fills later.
 * getWorkerMapList also takes distances from a caller-supplied worker list, matched by id.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;

import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.MessageInfo;
import com.example.maintainsteward.bean.MyActionActivity;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.bean.ShowServers;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.ui.Banner;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so the methods share no state and can be called in any
 * order.
 */
public class MainJsonUtil {

	/**
	 * 解析标签内容
	 * @param ary		
	 * @return		
	 * @throws JSONException
	 */
	public static List<HomeItem> getbiaoqianlist(JSONArray ary)
            throws JSONException {
        // An empty array gives an empty list.
        List<HomeItem> productCategoryList = new ArrayList<HomeItem>();


        for (int i = 0; i < ary.length(); i++) {
            JSONObject productCategoryObj = ary.getJSONObject(i);
            // Each element becomes a two-value HomeItem from "biaoqianname" and the upper-case key
            // "ID"; org.json keys are case sensitive, so a lower-case "id" here would throw.
            productCategoryList.add(new HomeItem(ary.getJSONObject(i)
                    .getString("biaoqianname"), ary.getJSONObject(i).getInt(
                    "ID")));
        }
        return productCategoryList;
    }
	
	
	
	
	/**
	 * 轮播的图片路径
	 * @param ary		
	 * @return		
	 * @throws JSONException
	 */
	public static LinkedList<Banner> getBannerNewsHome(JSONArray ary)
            throws JSONException {
        // Returns a LinkedList rather than an ArrayList, kept in the server's order.
        LinkedList<Banner> productCategoryList = new LinkedList<Banner>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject productCategoryObj = ary.getJSONObject(i);
            // Every backslash is removed from "image" before the Banner is built, so a value
            // holding img\1.png becomes img1.png.
            productCategoryList.add(new Banner(ary.getJSONObject(i)
                    .getString("image").replace("\\",""), ary.getJSONObject(i).getInt(
                    "id")));
        }
        return productCategoryList;
    }

	/**
	 * 获得图标和路径
	 * @param ary
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static List<HomeItem> getTopNewsHome(JSONArray ary, Context context)
            throws JSONException {
        List<HomeItem> productCategoryList = new ArrayList<HomeItem>();

        for (int i = 0; i < ary.length(); i++) {
            JSONObject productCategoryObj = ary.getJSONObject(i);
            // Uses the three-value HomeItem constructor, with "icon" first, then "typename", then
            // the integer "id".
            productCategoryList.add(new HomeItem(ary.getJSONObject(i)
                    .getString("icon"), ary.getJSONObject(i).getString(
                    "typename"), ary.getJSONObject(i).getInt("id")));
        }
        return productCategoryList;
    }

    /**
     * 解析首页 热门故障
     * @param ary
     * @return		
     * @throws JSONException
     */
	public static List<ShowServers> getHotmessge(JSONArray ary)
            throws JSONException {
        List<ShowServers> productCategoryList = new ArrayList<ShowServers>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject productCategoryObj = ary.getJSONObject(i);
            // Builds a four-value ShowServers from "images", "Infotitle", "jianjie" and the
            // upper-case "ID".
            productCategoryList.add(new ShowServers(ary.getJSONObject(i)
                    .getString("images"), ary.getJSONObject(i).getString(
                    "Infotitle"), ary.getJSONObject(i).getString("jianjie"),
                    ary.getJSONObject(i).getInt("ID")));
        }
        return productCategoryList;
    }

	/**
	 * 解析首页 超值限时优惠
	 * @param ary		限时优惠的名称
	 * @return		
	 * @throws JSONException
	 */
	public static List<ShowServers> getHottwoTypename(JSONArray ary)
            throws JSONException {
        List<ShowServers> productCategoryList = new ArrayList<ShowServers>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject productCategoryObj = ary.getJSONObject(i);
            // Uses the three-value ShowServers constructor, and "escortunitprice" is read as a
            // string rather than a number, so the price text is kept exactly as the server sends
            // it.
            productCategoryList.add(new ShowServers(ary.getJSONObject(i)
                    .getString("Denominatedname"), ary.getJSONObject(i)
                    .getString("escortunitprice"), ary.getJSONObject(i).getInt(
                    "id")));
        }
        return productCategoryList;
    }
	
	
    /**
     * 订单信息
     * @param context
     * @param filled	runs once the returned object is filled
     * @return
     * @throws JSONException
     */
	public static OrderDetails requestOrderDetails(final Context context,final int orderid,final Runnable filled)
            throws JSONException {
        // The object goes back to the caller at once and is filled only inside the response
        // callback, which then runs filled. Its fields keep their defaults until a success
        // response with "state" 1 arrives.
        final OrderDetails ordermodel = new OrderDetails();
        RequestParams requestParams = new RequestParams();
        // The order id is sent as its decimal string, so 42 is sent as "42".
        requestParams.add("orderid", orderid+"");
        HttpUtil.post("getorderxiangxi", HttpUtil.PUBLIC_URL_TYPE, requestParams,
                new MyJsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // A "state" other than 1 leaves the object empty, and in that case
                            // neither filled runs nor any message is shown.
                            if (response.getInt("state") == 1) {
                                // "List" is parsed before any field is set, so a missing or
                                // malformed "List" leaves every field unset, filled does not
                                // run and the user is told.
                                JSONArray listUnit = new JSONArray(response.getString("List"));
                                ordermodel.setOrderID(response.getInt("id"));
                                ordermodel.setOrderCode(response.getString("order_no"));
                                // "hejimoney" is read as a double and narrowed to float, which
                                // keeps only about seven significant digits, so 12345.678 is held
                                // as roughly 12345.68.
                                ordermodel.setOrderMoney((float) response.getDouble("hejimoney"));
                                // The start time comes from "statustime" and the end time from
                                // "create_time".
                                ordermodel.setStartTime(response.getString("statustime"));
                                ordermodel.setEndTime(response.getString("create_time"));
                                ordermodel.setOrderTitle(response.getString("potion"));
                                ordermodel.setOrderstate(response.getInt("status"));
                                ordermodel.setOrderphone(response.getString("contacts"));
                                // filled runs only after every setter above has succeeded, so a
                                // caller can read all the fields inside it; any failing key jumps
                                // to the catch and filled is skipped.
                                filled.run();
                            }
                        } catch (JSONException e) {
                            // Failures are reported to the user here and not rethrown, because the
                            // caller has already received the object.
                            AppUtils.showInfo(context, "获取数据失败！");
                        }
                    }


                });

        return ordermodel;

    }


    /**
     * 获取师傅信息
     */
    public static WorkerInfo getWokerIf(final Context context,int workerid)
            throws JSONException {
        // As in requestOrderDetails, the returned object is filled later by the callback, and only
        // when "state" is 1. A parse error is logged and leaves the fields after the failing key
        // unset.
        final WorkerInfo workerInfo = new WorkerInfo();
        RequestParams requestParams = new RequestParams();
        // The worker id goes under the key "worker", as a decimal string.
        requestParams.add("worker", workerid+"");
        HttpUtil.post("getworker", HttpUtil.PUBLIC_URL_TYPE, requestParams,
                new MyJsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            if (response.getInt("state") == 1){
                                // These keys are read in order, so a failure at one key leaves it
                                // and every later field unset while the earlier ones stay filled.
                                workerInfo.setTotalorder(response.getInt("totalorder"));
                                workerInfo.setWorkerNumber(response.getString("phone_number"));
                                workerInfo.setWorkeID(response.getInt("id"));
                                workerInfo.setWorkerName(response.getString("name"));
                                workerInfo.setWorkerTypeEditie(response.getString("type"));
                                workerInfo.setWorkerImage(response.getString("icon"));
                                workerInfo.setSex(response.getInt("gender"));
                                workerInfo.setWorkerImage(response.getString("icon"));
                                workerInfo.setWorknum(response.getString("worknum"));
                                workerInfo.setYinxiang(response.getString("yinxiang"));
                                workerInfo.setGradeid(response.getInt("grade"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The parent handler runs after parsing whatever the outcome, including a
                        // "state" other than 1 or a parse error.
                        super.onSuccess(statusCode, headers, response);
                    }



                });
        // Unlike requestOrderDetails, this method takes no callback, so nothing here signals the
        // caller when the fields have been filled.
        return workerInfo;
    }

    /**
     * 解析 我的关注 列表
     * @param ary
     * @return
     * @throws JSONException
     */
    public static List<MyActionActivity> getAatentionList(JSONArray ary) throws JSONException {
        List<MyActionActivity> list = new ArrayList<MyActionActivity>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject obj = ary.getJSONObject(i);
            MyActionActivity myAction = new MyActionActivity();
            // Both the id and the worker id take the element's "id".
            myAction.setId(obj.getInt("id"));
            myAction.setWorkerid(obj.getInt("id"));
            myAction.setWorkername(obj.getString("name"));
            myAction.setiImage(obj.getString("icon"));
            myAction.setWorkertypename(obj.getString("type"));
            // The worker number comes from "workernumber" here, whereas the worker-list parsers
            // take it from "nickname".
            myAction.setWorkernumber(obj.getString("workernumber"));
            list.add(myAction);
        }
        return list;
    }


    /**
     * 解析首页师傅列表
     * @param ary
     * @return
     * @throws JSONException
     */
    public static List<WorkerInfo> getWorkerList(JSONArray ary) throws JSONException {
        List<WorkerInfo> list = new ArrayList<WorkerInfo>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject obj = ary.getJSONObject(i);
            WorkerInfo workerInfo = new WorkerInfo();
            MyActionActivity myAction = new MyActionActivity();
            myAction.setId(obj.getInt("id"));
            workerInfo.setWorkeID(obj.getInt("id"));
            // In each element, "pingjia" fills the yinxiang field and "nickname" fills the worker
            // number, while "hxloginname" is also required.
            workerInfo.setWorkerName(obj.getString("name"));
            workerInfo.setWorkerImage(obj.getString("icon"));
            // "totalorder" is required here but is not read by getWorkerMapList.
            workerInfo.setTotalorder(obj.getInt("totalorder"));
            workerInfo.setWorkerTypeEditie(obj.getString("type"));
            workerInfo.setGradeid(obj.getInt("grade"));
            workerInfo.setYinxiang(obj.getString("pingjia"));
            workerInfo.setWorkerNumber(obj.getString("nickname"));
            workerInfo.setHxloginname(obj.getString("hxloginname"));
            list.add(workerInfo);
        }
        return list;
    }


    /**
     * 解析获取地图师傅信息
     * @param ary
     * @return
     * @throws JSONException
     */
    public static List<WorkerInfo> getWorkerMapList(JSONArray ary, List<WorkerInfo> listmap) throws JSONException {
        // listmap is only read and never changed. A worker whose id has no match in listmap gets
        // no distance set.
        List<WorkerInfo> list = new ArrayList<WorkerInfo>();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject obj = ary.getJSONObject(i);
            WorkerInfo workerInfo = new WorkerInfo();
            MyActionActivity myAction = new MyActionActivity();
            myAction.setId(obj.getInt("id"));
            // 距离取自 listmap 中 id 相同的师傅，米转为公里
            for (int j = 0; j < listmap.size(); j++) {
                if (obj.getInt("id") == listmap.get(j).getWorkeID()) {
                    // The stored distance is truncated to whole metres, divided by 1000 and
                    // formatted to two decimals with a decimal point, whatever the device's locale,
                    // so Double.valueOf reads it back. For example, 1234.9 becomes 1234, then 1.234,
                    // then 1.23. Anything that formats below 0.01 km, such as 4 m, is stored as
                    // 0.0.
                    int juli = (int) listmap.get(j).getWorkerlong();
                    double shu = juli / 1000.0;
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    Double shus = Double.valueOf(df.format(shu));
                    if (shus < 0.01) {
                        workerInfo.setWorkerlong(0.0);
                    } else {
                        workerInfo.setWorkerlong(shus);
                    }
                    // The scan stops at the first worker with the same id.
                    break;
                }
            }

            // The same keys as in getWorkerList are read here, apart from "totalorder".
            workerInfo.setWorkeID(obj.getInt("id"));
            workerInfo.setWorkerName(obj.getString("name"));
            workerInfo.setWorkerImage(obj.getString("icon"));
            workerInfo.setWorkerTypeEditie(obj.getString("type"));
            workerInfo.setGradeid(obj.getInt("grade"));
            workerInfo.setYinxiang(obj.getString("pingjia"));
            workerInfo.setWorkerNumber(obj.getString("nickname"));
            workerInfo.setHxloginname(obj.getString("hxloginname"));
            list.add(workerInfo);
        }
        return list;
    }

    /**
     * 获取消息界面
     * @param ary
     * @return
     * @throws JSONException
     */
    public static List<MessageInfo> getMessageList(JSONArray ary) throws JSONException {
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        // Each message reads "id", "jianjie", "Infotitle", "InfoContent" and "InfoDate", all as
        // strings except the integer id.
        for (int i=0;i<ary.length();i++){
            JSONObject obj = ary.getJSONObject(i);
            MessageInfo mInfo = new MessageInfo();

            mInfo.setId(obj.getInt("id"));
            mInfo.setJianjie(obj.getString("jianjie"));
            mInfo.settTile(obj.getString("Infotitle"));
            mInfo.setcContent(obj.getString("InfoContent"));
            mInfo.settTime(obj.getString("InfoDate"));
            list.add(mInfo);
        }
        return list;
    }
}
