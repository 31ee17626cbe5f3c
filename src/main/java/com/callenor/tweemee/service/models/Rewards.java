package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 任务
 * 
 * 
 */
public class Rewards implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * sid 任务id
	 */
	public String sid;

	/**
	 * name 任务名称
	 */
	public String name;

	/**
	 * icon 任务图标
	 */
	public String icon;

	/**
	 * descr has no doc and no default, and stays null when absent.
	 */
	public String descr;
	
	/**
	 *  0是任务完成，未领奖，1是任务进行中，2是领过奖的
	 */
	public String state;
	
	/**
	 * 根据奖励规则，稍后推送
	 * 详细说明规则
	 * 
	 *  一日一问，一日一答，五星偶像，十星偶像，初级点评家，高级点评家。
	 *  targetValue：initial-100-1-300-900-2700
	 */
	public String taskCondition;

	/**
	 * stuffs: [
	 * 		{
	 * 		type: '0',	//奖励类型，取值0代表积分，取值1代表宝物；当简要列表时返回
	 * 		*sid: '10', //摄取工具或使用工具id，nullable，当state为2域返回
	 * 		*name: 'xx', //摄取工具或使用工具名称，nullable，当state为2域返回
	 * 		*icon: 'xx', //摄取工具或使用工具图标，nullable，当state为2域返回
	 * 		value: '100', //摄取或使用数量
	 * 		*duration: '60', //持续分钟，nullable，当state为2域返回，永久属性返回-1
	 * 		},
	 * ]
	 */
	public List<Stuffs> stuffs;


	/**
	 * stuffs prints through List.toString, using Stuffs.toString for each element.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Rewards [");
		sb.append("sid=").append(sid).append(", ");
		sb.append("name=").append(name).append(", ");
		sb.append("icon=").append(icon).append(", ");
		sb.append("state=").append(state).append(", ");
		sb.append("taskCondition=").append(taskCondition).append(", ");
		sb.append("stuffs=").append(stuffs);
		sb.append("]");
		return sb.toString();
	}
}
