/*
 * Quartz cron trigger that pushes every computed fire time later by a random whole number of
 * minutes, so jobs sharing a schedule do not all start together.
 */
package com.huawei.xtvmw.repository.adjust;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import org.springframework.scheduling.quartz.CronTriggerBean;

/**
 * 
 * spring support [cron:0 * * * * ?], so this simple client could  
 * delay the job in a random manner.
 * 
 */
public class DelayCronTrigger extends CronTriggerBean{
	
	private static final long serialVersionUID = -5091353852252996939L;
	
	private static final long MS_PER_SECOND = 1000;
	
	private static final long SECOND_PER_MINUTE = 60;
	
	private int randomZone = 60;
	
	private Random random = new SecureRandom();
	
	@Override
	protected Date getTimeAfter(Date afterTime) {
		Date date =  super.getTimeAfter(afterTime);
		
		// Gives 0 to randomZone-1 minutes, 0 to 59 by default. A delay of 5 adds 5*60*1000 =
		// 300000 ms. randomZone must be positive or nextInt throws.
		int timeDelay = random.nextInt(randomZone);
		
		return new Date(date.getTime() + MS_PER_SECOND * SECOND_PER_MINUTE * timeDelay);
	}
	
	public void setRandomZone(int randomZone) {
		this.randomZone = randomZone;
	}
}
