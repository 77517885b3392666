// Stand-in for AllenVersionChecker (not served): what an update prompt shows.
package com.allenliu.versionchecklib.v2.builder;

public class UIData {
    public String downloadUrl;
    public String title;
    public String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }
}
