/*
 * Builds queue statistics rows and appends them to a text file per queue under the paidui folder
 * on external storage. The constructor creates the folders and the record file, and prunes old
 * files when the queue folder already exists. writeStats then appends formatted rows to that
 * record file. createStat turns raw counts into display strings and percentages for a QueStat row.
 */
package com.mw.queue.util;

import android.os.Environment;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.tools.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class QueuingRec {
    private File recordFile;
    /**
     * total counts people in the waiting, seated and quit groups; the S arguments are summed
     * separately for the second template value. For example, hasQ=3, noQ=1 and waitQ=0 give total
     * 4, seat rate 75% and quit rate 25%. A zero total leaves both rates at 0 instead of dividing
     * by zero.
     */
    public static QueStat createStat(
        String name
        ,int noQ,int noQS,int hasQ,int hasQS,int waitQ,int waitQS) {
        int total = waitQ+hasQ+noQ;
        int hasQP=0,noQP=0;
        if (total>0) {
            hasQP = roundToInt(hasQ*100F/(float)total);
            noQP = roundToInt(noQ*100F/(float)total);
        }
        String TEMPL = AppContext.getContext().getString(R.string.queue_people);
        return new QueStat(name
            ,String.format(TEMPL,total,waitQS+hasQS+noQS)
            ,String.format(TEMPL,hasQ,hasQS)
            ,String.format("%2d%%",hasQP)
            ,String.format(TEMPL,noQ,noQS)
            ,String.format("%2d%%",noQP)
            ,"");
    }

    private String queueDir;
    /**
     * Throws IOException only when createNewFile fails. mkdir results are not checked, so a
     * missing parent folder shows up at that step.
     */
    public QueuingRec(String queueName,String recName) throws IOException{
        String paiduiDir = Environment.getExternalStorageDirectory()
            + File.separator + "paidui";
        File dir = new File(paiduiDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        queueDir = paiduiDir + File.separator + queueName;
        File queueDirFl = new File(queueDir);
        if (!queueDirFl.exists()) {
            queueDirFl.mkdir();
        }else{
            //只保留最新的180个文件
            cleanOldFiles(30*6);
        }
        recordFile = new File(queueDir + File.separator +
            recName + "." + EXTENSION);
        if (!recordFile.exists()) {
            recordFile.createNewFile();
        }
    }

    /**
     * Files are sorted oldest first, and the first length minus keepNum of them are deleted. For
     * example, 185 files with keepNum 180 lose the 5 oldest. When there are keepNum files or
     * fewer, the loop does not run.
     */
    public void cleanOldFiles(int keepNum){
        File dir = new File(queueDir );
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files.length == 0) {
                return;
            }
            Arrays.sort(files, new LastModifiedComparator());

            for (int i = 0, len = files.length - keepNum; i < len; i++) {
                files[i].delete();
            }

        }
    }
    /**
     * Opens the file in append mode. It writes one line per QueStat with each of the seven fields
     * right-aligned in 10 characters, then the current time with no newline after it. Returns
     * false only on IOException, and true when there is no record file.
     */
    public boolean writeStats(ArrayList<QueStat> quList) {
        if (recordFile != null) {
            try {
                FileOutputStream fos = new FileOutputStream(recordFile, true);
                for(QueStat qS : quList){
                    fos.write(String.format("%10s%10s%10s%10s%10s%10s%10s\n",
                        qS.quename,qS.total,
                        qS.seated,qS.seatRate,
                        qS.quit,qS.quitRate,qS.average_waittime).getBytes());
                }
                fos.write(TimeUtil.formatNow().getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                LoggerGlobal.getLogger().e(e);
                return false;
            }

        }
        return true;
    }

    /**
     * Adds 0.5 and truncates, so 2.5 becomes 3 and 74.4 becomes 74. It is meant for the
     * non-negative percentages produced above.
     */
    static int roundToInt(double num) {
        return (int) (num + 0.5);
    }

    /**
     * Holds one display row, with every value already formatted as a string. groupName defaults to
     * empty, and onlineTotal and offlineTotal stay null until they are assigned.
     */
    public static class QueStat implements Serializable{
        public String groupName = "";
        public String quename = "";
        public String total="";
        public String seated="";
        public String seatRate="";
        public String quit="";
        public String quitRate="";
        public String average_waittime="";
        public String onlineTotal;
        public String offlineTotal;
        public QueStat(String quename,String total,String seated,String seatRate,
                       String quit,String quitRate,String average_waittime){
            this.quename = quename;
            this.total=total;
            this.seated=seated;
            this.seatRate=seatRate;
            this.quit=quit;
            this.quitRate=quitRate;
            this.average_waittime=average_waittime;
        }


    }

    private static final String EXTENSION = "txt";


    /**
     * Orders files by ascending last-modified time, which puts the oldest first for cleanOldFiles.
     * Files with equal times compare as 0.
     */
    private class LastModifiedComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareFiles((File) obj1, (File) obj2);
        }

        public int compareFiles(File file1, File file2) {
            long modTimeFile1 = file1.lastModified();
            long modTimeFile2 = file2.lastModified();
            if (modTimeFile1 < modTimeFile2) {
                return -1;
            } else if (modTimeFile1 > modTimeFile2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
