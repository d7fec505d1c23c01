package com.velvebex.videoeditor.video.watermark.text;

/**
 * One entry of the text editor's font list: an asset file name under "fonts/", or a font file
 * with its name and path.
 */
public class FontModel {
    private String ffile;
    private String name;
    private String filePath;

    public FontModel() {
    }

    public String getFfile() {
        return ffile;
    }

    public void setFfile(String ffile) {
        this.ffile = ffile;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
