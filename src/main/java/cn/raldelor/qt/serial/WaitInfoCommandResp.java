package cn.raldelor.qt.serial;

import java.util.List;

/**
 * 各队列等候桌数的回包
 */
public class WaitInfoCommandResp extends QTCommandContent {
    private List<WaitInfo> queueList;

    public void setQueueList(List<WaitInfo> queueList) {
        this.queueList = queueList;
    }

    public static class WaitInfo {
        private int queueId;
        private String queueName;
        private String qattr;
        private int wait;

        public void setQueueId(int queueId) {
            this.queueId = queueId;
        }

        public void setQueueName(String queueName) {
            this.queueName = queueName;
        }

        public void setQattr(String qattr) {
            this.qattr = qattr;
        }

        public void setWait(int wait) {
            this.wait = wait;
        }
    }
}
