/*
 * Holds one splash record for the splash database: an id, an aspect-ratio label, a file path
 * relative to the splash directory, and a target URL. The fields are public and also have getters
 * and setters.
 */
package unnamed;

public class SplashTable {
    private Long id;
    /**
     * This is matched against DeviceDimension.getRatio() after "x" is replaced by ":", so rows
     * must use the colon form.
     */
    public String ratio;// 显示比例
    public String filePath;// 文件路径
    public String targetUrl;// 跳转地址

    public SplashTable(Long id, String ratio, String filePath, String targetUrl) {
        this.id = id;
        this.ratio = ratio;
        this.filePath = filePath;
        this.targetUrl = targetUrl;
    }

    public SplashTable() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
