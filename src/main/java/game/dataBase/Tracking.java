/*
 * Stored log record. addTracking saves a JSON payload with a local timestamp, and the other static
 * helpers read, delete by id or wipe the rows through ObjectBoxMgr.
 */
package game.dataBase;

import io.objectbox.annotation.Entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Entity
public class Tracking {
	public long id;
	public String content;
	public String createTime;

	public Tracking() { }

	public static void addTracking(String content) {
		Tracking tracking = new Tracking();
		tracking.content = content;
		Date nowTime = new Date();
		// The English locale keeps the digits ASCII whatever the device language; the default time
		// zone applies. pushCache later sends this value in the "url" field.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		tracking.createTime = df.format(nowTime);
		ObjectBoxMgr.addData(tracking, Tracking.class);
	}

	public static void clear(){
		ObjectBoxMgr.removeAll(Tracking.class);
	}

	public static void deleteTrackingList(List<Long> idList) {
		ObjectBoxMgr.deleteByIds(Tracking.class, idList);
	}

	public static List<Tracking> getTrackingList() {
		return ObjectBoxMgr.getAllData(Tracking.class);
	}
}
