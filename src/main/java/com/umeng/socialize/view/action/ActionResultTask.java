/*
 * Runnable that applies an action-bar request's outcome: status 200 with an entity refreshes the
 * bar from it, anything else shows a failure tip; either way the button is re-enabled and the
 * progress view is swapped back for the content view.
 */
package com.umeng.socialize.view.action;

import android.view.View;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusTips;

class ActionResultTask implements Runnable{

	final SocializeActionBar owner;
	
	private final  int resultCode ;
	
	private final SocializeEntity entity ;
	
	ActionResultTask(SocializeActionBar owner,int resultCode,SocializeEntity entity){
		this.owner = owner;
		this.resultCode = resultCode;
		this.entity = entity;
	}
	
	@Override
	public void run() {
		if(resultCode!= 200 || entity==null){
			StatusTips.show(owner.action.getContext(), resultCode, "失败了，请重试.");
		}else{
			owner.action.actionBarChange(entity);
		}
		
		owner.action.actionButton.setClickable(true);
		((ActionBarLayout)owner.action).progressView.setVisibility(View.GONE);
		owner.action.contentView.setVisibility(View.VISIBLE);
	}

}
