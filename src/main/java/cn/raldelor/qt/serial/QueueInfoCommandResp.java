package cn.raldelor.qt.serial;

import java.util.List;

/**
 * 可取号队列信息的回包
 */
public class QueueInfoCommandResp extends QTCommandContent {
    private List<QueueInfo> queueList;

    public void setQueueList(List<QueueInfo> queueList) {
        this.queueList = queueList;
    }

    public static class QueueInfo {
        private int queueId;
        private String queueName;
        private int min;
        private int max;
        private String qattr;
        private int allLimit;
        private int wait;
        private int type;

        public void setQueueId(int queueId) {
            this.queueId = queueId;
        }

        public void setQueueName(String queueName) {
            this.queueName = queueName;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setQattr(String qattr) {
            this.qattr = qattr;
        }

        public void setAllLimit(int allLimit) {
            this.allLimit = allLimit;
        }

        public void setWait(int wait) {
            this.wait = wait;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
