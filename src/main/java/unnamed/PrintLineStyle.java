/*
 * Plain holders of print settings: scale, bold, underline and alignment for content lines.
 * PrintLineSpec is a similar record with a single scale that also carries text and an indent.
 */
package unnamed;

/**
 * 打印内容分行样式设置
 */
public class PrintLineStyle {
    /**
     * 内容列表，每个项目分行打印
     */
    public String[] items;


    /**
     * 打印缩放
     */
    public int widthScale = 1;
    public int heightScale = 1;


    /**
     * 是否加粗
     */
    public boolean bold = false;


    /**
     * The initial capacity of 15 only sizes the buffer; the builder still grows past it.
     */
    public StringBuilder content = new StringBuilder(15);


    /**
     * 下划线打印
     */
    public boolean underline = false;


    /**
     * 对齐方式
     */
    public int align = 0;


    public PrintLineStyle() {
    }

    public PrintLineStyle(int widthScale, int heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public static class PrintLineSpec {
        public String[] lines;
        public int scale = 1;
        public boolean bold = false;
        public boolean underline = false;
        public int align = 0;
        public String text = "";
        public int indent = 0; //缩进
    }
}
