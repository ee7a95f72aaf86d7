/*
 * Holds one process-wide list of order-state listeners and fans each order event out to them.
 * Screens register and unregister themselves, and whatever receives an event calls the matching
 * notify method with the order id, so each registered listener gets it in registration order on
 * the calling thread.
 */
package com.example.maintainsteward;

import com.example.maintainsteward.listener.OrderStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把推送来的订单状态变化分发给已注册的界面
 */
public class GlobelController {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static GlobelController instance = new GlobelController();
	private List<OrderStateListener> listeners = new ArrayList<OrderStateListener>();

	public static GlobelController getInstance() {
		return instance;
	}

	public void addOrderStateListener(OrderStateListener listener) {
		// Duplicates are allowed: a listener added twice gets each event twice, and one remove
		// drops only one copy.
		listeners.add(listener);
	}

	public void removeOrderStateListener(OrderStateListener listener) {
		listeners.remove(listener);
	}

	/** 订单被接 **/
	public void notifyOrderGet(int orderId) {
		// Loops over the live list, so a listener that adds or removes listeners from inside its
		// callback triggers ConcurrentModificationException; with no listeners the event is simply
		// dropped.
		for (OrderStateListener l : listeners) {
			l.orderGet(orderId);
		}
	}

	/** 订单取消 **/
	public void notifyOrderCancel(int orderId) {
		for (OrderStateListener l : listeners) {
			l.orderCancel(orderId);
		}
	}

	/** 工人已到达 **/
	public void notifyWorkerArrived(int orderId) {
		for (OrderStateListener l : listeners) {
			l.workerArrived(orderId);
		}
	}

	/** 工人提交服务费 **/
	public void notifySubmitServiceFee(int orderId) {
		for (OrderStateListener l : listeners) {
			l.submitServiceFee(orderId);
		}
	}

	/** 开始服务 **/
	public void notifyOrderService(int orderId) {
		// The names differ here: notifyOrderService calls startService, and notifyOrderStop calls
		// stopService.
		for (OrderStateListener l : listeners) {
			l.startService(orderId);
		}
	}

	/** 结束服务 **/
	public void notifyOrderStop(int orderId) {
		for (OrderStateListener l : listeners) {
			l.stopService(orderId);
		}
	}

	/** 后台处理中 **/
	public void notifyBackgroundOrder(int orderId) {
		for (OrderStateListener l : listeners) {
			l.backgroundOrder(orderId);
		}
	}

	/** 系统通知 **/
	public void notifysystemtongzhi(int orderId) {
		for (OrderStateListener l : listeners) {
			l.systemtongzhi(orderId);
		}
	}
}
