package com.example.maintainsteward.listener;

/**
 * 订单状态变化的监听(推送消息经 GlobelController 分发)
 */
public interface OrderStateListener {

	/** 订单被接 **/
	public void orderGet(int orderId);

	/** 订单取消 **/
	public void orderCancel(int orderId);

	/** 工人已到达 **/
	public void workerArrived(int orderId);

	/** 工人提交服务费 **/
	public void submitServiceFee(int orderId);

	/** 开始服务 **/
	public void startService(int orderId);

	/** 结束服务 **/
	public void stopService(int orderId);

	/** 支付成功 **/
	public void orderPaySuccess(int orderId);

	/** 系统通知 **/
	public void systemtongzhi(int orderId);

	/** 后台处理中 **/
	public void backgroundOrder(int orderId);

	/** 订单被抢 **/
	public void orderRobed(int orderId);
}
