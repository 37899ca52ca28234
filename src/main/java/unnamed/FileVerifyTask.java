/*
 * Sends each of the first count entries of files through LanTcpSender.sendTcpTo with dir on a
 * background thread, storing each result in results, then passes the Boolean to the overridable
 * onVerified on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

public class FileVerifyTask extends AsyncTask<Integer, Integer, Boolean> {

    String dir;
    boolean[] results;
    private int mode;
    String[] files;
    private int count;

    public FileVerifyTask(String dir, int mode, String[] files, int count) {
        this.dir = dir;
        this.mode = mode;
        this.files = files;
        this.count = count;
        // Sized from count, so files needs at least count entries or the loop in verifyFiles
        // throws.
        results = new boolean[count];
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return verifyFiles(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onVerified(aBoolean);
    }

    protected void onVerified(Boolean aBoolean) {

    }

    protected Boolean verifyFiles(Integer... params) {
        for (int i = 0; i < count; i++) {
            results[i] = LanTcpSender.sendTcpTo(files[i], dir);
        }

        return true;
    }

}
