/*
 * Turns JSON arrays from the server into lists of CashCoupon or EvaluepteBean, one bean per
 * element in array order. Each method reads fixed keys with the strict getInt, getDouble and
 * getString calls, so the first missing or unconvertible key throws JSONException and no list is
 * returned. An empty array yields an empty list.
 */
package com.example.maintainsteward.uitl;

import com.example.maintainsteward.bean.CashCoupon;
import com.example.maintainsteward.bean.EvaluepteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataParse {
	
	public static List<CashCoupon> parseCashCouponList(JSONArray jsonArray) throws JSONException {
		List<CashCoupon> cashCouponList = new ArrayList<CashCoupon>();
		for (int i = 0; i < jsonArray.length(); i++) {
			CashCoupon cashCoupon=new CashCoupon();
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			// Keys are case-sensitive: the coupon id is read from "ID", while both comment parsers
			// read "id".
			cashCoupon.setId(jsonObject.getInt("ID"));
			cashCoupon.setMoney(jsonObject.getDouble("monery"));
			cashCoupon.setStartTime(jsonObject.getString("addtime"));
			cashCoupon.setEndTime(jsonObject.getString("endtime"));
			cashCoupon.setConditionMoney(jsonObject.getDouble("moneyxz"));
			cashCoupon.setRemark(jsonObject.getString("beizhu"));
			cashCoupon.setType(jsonObject.getInt("type"));
			cashCouponList.add(cashCoupon);
		}
		return cashCouponList;
	}

	/**
	 * 获取评论列表
	 * */
	public static List<EvaluepteBean> parseCommentList(JSONArray grouDate) throws JSONException {
		List<EvaluepteBean> evaluepteList = new ArrayList<EvaluepteBean>();
		for (int i = 0; i < grouDate.length(); i++) {
			EvaluepteBean evaluepteBean=new EvaluepteBean();
			JSONObject jsonObject=grouDate.getJSONObject(i);
			evaluepteBean.setCommentId(jsonObject.getInt("id"));
			evaluepteBean.setOrderId(jsonObject.getInt("orderid"));
			evaluepteBean.setOrderCode(jsonObject.getString("orderbianhao"));
			evaluepteBean.setGrade(jsonObject.getInt("grade"));
			evaluepteBean.setCreateTime(jsonObject.getString("create_time"));
			evaluepteBean.setContent(jsonObject.getString("nurscontent"));
			evaluepteBean.setImage(jsonObject.getString("image"));
			evaluepteList.add(evaluepteBean);
		}
		return evaluepteList;
	}

	/**
	 * 获取评论列表
	 * */
	public static List<EvaluepteBean> parseWorkerCommentList(JSONArray jsonArray) throws JSONException {
		// Same steps as parseCommentList except that "orderid" is not read, so setOrderId is never
		// called on these beans.
		List<EvaluepteBean> evaluepteList = new ArrayList<EvaluepteBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			EvaluepteBean evaluepteBean=new EvaluepteBean();
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			evaluepteBean.setCommentId(jsonObject.getInt("id"));
			evaluepteBean.setOrderCode(jsonObject.getString("orderbianhao"));
			evaluepteBean.setGrade(jsonObject.getInt("grade"));
			evaluepteBean.setCreateTime(jsonObject.getString("create_time"));
			evaluepteBean.setContent(jsonObject.getString("nurscontent"));
			evaluepteBean.setImage(jsonObject.getString("image"));
			evaluepteList.add(evaluepteBean);
		}
		return evaluepteList;
	}
	
}
