// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), compiled into the app; not the real library.
package com.tencent.android.tpush;

/** A delivered message's title and content. */
public class XGPushShowedResult {
	private String title;
	private String content;

	public XGPushShowedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
