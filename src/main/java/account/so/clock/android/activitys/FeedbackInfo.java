/*
 * Holds a title, content and link, each starting as an empty string rather than null.
 */
package account.so.clock.android.activitys;

public final class FeedbackInfo {

	public FeedbackInfo() {
		this.title = "";
		this.content = "";
		this.link = "";
	}

	public String title;
	public String content;
	public String link;
}
