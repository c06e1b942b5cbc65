/*
 * Self-rescheduling poll step that, while the service is not stopped, queues itself again on the
 * service's handler after pollIntervalMs and then fires the order query. Queuing first keeps the
 * loop alive even if the query throws, and once stopped is set the chain ends.
 */
package com.telralor.freelol.Service;

class DeliverPollTask implements Runnable {

	final OrderDeliverHintService service;
	
	DeliverPollTask(OrderDeliverHintService s) {
		this.service = s;
	}
	
	@Override
	public void run() {
		try {
			if (!this.service.stopped) {
				this.service.handler.postDelayed(this, service.pollIntervalMs); // 每5分钟发一次请求
				this.service.queryLastDeliverOrder();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("exception...");
		}
	}
}
