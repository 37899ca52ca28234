/*
 * Lists queue groups in a RecyclerView popup and passes the tapped group to an
 * OnGroupSelectListener. When capacity limits are enabled and queue_limit_type is 2, initContent
 * first flags each group whose queues have all reached their limit. A tap on a flagged group only
 * shows a toast and leaves the popup open. The listener is read at tap time, so with none set, a
 * tap just closes the popup.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v7.widget.DividerItemDecoration;
import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.Queue;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import java.util.List;

import unnamed.GroupSelectAdapter;
import unnamed.QueueManager;
import unnamed.ViewFindUtils;

public class QueueGroupPopup implements ConfigurablePopupWindow.ContentInitializer {
	private Context context;
	private ConfigurablePopupWindow popup;
	private RecyclerView recyclerView;
	private GroupSelectAdapter adapter;
	private List<GroupDisplay> groups;
	private OnGroupSelectListener listener;
	private int mode;

	public QueueGroupPopup(Context context, int mode, List<GroupDisplay> groups) {
		this.context = context;
		this.mode = mode;
		this.groups = groups;
		this.popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setLayoutRes(R.layout.listv)
				.setSize(-2, -2)
				.setInitializer(this)
				.build();
		popup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public ConfigurablePopupWindow getPopup() {
		return popup;
	}

	@Override
	public void initContent(View sender) {
		this.recyclerView = (RecyclerView) ViewFindUtils.findView(sender, R.id.listv);
		// The adapter holds the same GroupDisplay objects that the loop below flags, so rows see
		// the updated isLimit values.
		adapter = new GroupSelectAdapter(groups, mode);
		
		// 判断是否有可取号的队列（是否开了号量限制功能；限制方式是否是按其某时间号单；该时间号单下是否已达到其限号量）
		if(groups != null && PrefUtils.getBoolean2("enable_que_capacity_limit", false) && (PrefUtils.getInt2("queue_limit_type", 1) == 2)) {
			for(int i=0; i<groups.size(); ++i) {				
				boolean isLimitEmpty = true;
				GroupDisplay display = groups.get(i);
				List<Queue> queueList = display.group.queueList;
				
				if(queueList != null) {
					String qid;
					queueListIter:
					for(int j=0; j<queueList.size(); ++j) {
						Queue que = queueList.get(j);
						qid = que.queid;
						// A negative limit, including the -1 default for an unset key, means
						// unlimited, so that queue counts as available.
						int limit = PrefUtils.getInt2("queLimit_" + qid, -1);

						// 该队列已达到其限号量
						if(limit >= 0 && QueueManager.getInstance().getQueueStore().countCalled(que.queid, -1) >= limit) {
							continue;
						}

						isLimitEmpty = false;
						break queueListIter;
					}
					// An empty queueList marks the group limited, because no queue clears the
					// flag; a null queueList leaves isLimit unchanged.
					display.isLimit = isLimitEmpty;
				}
			}
		}
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
		recyclerView.setAdapter(adapter);	
		
		adapter.setOnGroupClickListener(new GroupSelectAdapter.OnGroupClickListener() {

			@Override
			public void onGroupClick(GroupDisplay display) {
				// 如果该时间号单下所有队列都已达到限号量，则提示限取
				if(display.isLimit) {
					ToastUtil.show("该时间号单已全部取完");
					return;
				}
				
				QueueGroupPopup.this.popup.dismiss();
				if(listener != null && display != null) {
					listener.onGroupSelected(display);
				}
			}
			
		});		
		adapter.notifyDataSetChanged();
	}
	
	public void setListener(OnGroupSelectListener listener) {
		this.listener = listener;
	}

	public interface OnGroupSelectListener{
		void onGroupSelected(GroupDisplay group);
	}
}
