/*
 * Holds one note as eleven string fields, with each setter mapping the exact text "null" to an
 * empty string, and toString joins nine of those fields with '#'. Getters return stored values
 * unchanged, so a field never set is still Java null and prints as "null".
 */
package com.oa.entity;

/**
 *工作便笺类
 */
public class Gzbj {

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		// Only exactly "null" becomes "", and any other value is stored as given. A Java null
		// argument throws NullPointerException from equals. Every setter below follows the same
		// rule.
		this.noteId = noteId.equals("null")?"":noteId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content.equals("null")?"":content;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner.equals("null")?"":owner;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author.equals("null")?"":author;
	}

	public String getEmergency() {
		return emergency;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency.equals("null")?"":emergency;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag.equals("null")?"":flag;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime.equals("null")?"":createtime;
	}

	public String getOrigid() {
		return origid;
	}

	public void setOrigid(String origid) {
		this.origid = origid.equals("null")?"":origid;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName.equals("null")?"":senderName;
	}

	public String getNewrepcount() {
		return newrepcount;
	}

	public void setNewrepcount(String newrepcount) {
		this.newrepcount = newrepcount.equals("null")?"":newrepcount;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers.equals("null")?"":receivers;
	}

	private String noteId;// 便笺ID
	private String content;// 便笺内容
	private String owner;// 便笺拥有者
	private String author;// 便笺创建者
	private String emergency;// 紧急程度(0,1,2)
	private String flag;// 标志
	private String createtime;// 便笺最后修改时间
	private String origid;// 原始便笺ID
	/**
	 * The receivers field uses the same ';' separator, and neither list is split or checked here.
	 */
	private String senderName;// 发送者姓名(用;分开)
	private String newrepcount;// 回复次数
	private String receivers;// 接收者（用;分开）
	
	@Override
	public String toString() {
		// origid and senderName are not written. Values, including free-text content, are not
		// escaped, so a '#' in the note text shifts createtime, newrepcount and receivers to later
		// positions when the line is split.
		StringBuilder sb = new StringBuilder("");
		sb.append(this.noteId).append("#");
		sb.append(this.content).append("#");
		sb.append(this.owner).append("#");
		sb.append(this.author).append("#");
		sb.append(this.emergency).append("#");
		sb.append(this.flag).append("#");
		sb.append(this.createtime).append("#");
		sb.append(this.newrepcount).append("#");
		// No '#' follows receivers, so nine fields give eight separators. With every field set to
		// "", the line is eight '#' characters.
		sb.append(this.receivers);
		return sb.toString();
	}
}
