// Stand-in for the app's server, which cannot be had here: in memory, for runs and tests on this
// machine. This file is one member as the stand-in keeps it; tests may read and set the fields
// (hold the server's lock, e.g. synchronized (server) { ... }, while requests may run).
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

public class Member {
    public int id;                 // user id (target_user_id, search rows)
    public String uid;             // UID preference of the app
    public String device = "";     // identification_id of the device that uses this member
    public String nickname = "";   // empty: provisional (not yet registered)
    public int sex;                // 0 male, 1 female
    public String birthday = "";   // yyyy-MM-dd, empty while provisional
    public String address = "";    // e.g. "日本, 東京都, 新宿区"
    public String country = "JP";
    public double latitude, longitude;        // profile place, 0/0 = unknown
    public double nowLatitude, nowLongitude;  // last place sent by users/init
    public String introduction = "";
    public int height;             // cm, 0 = not given
    public int param1, param2;     // indexes of the profile options
    public String image = "";      // path on this server ("files/..."), empty = no image
    public int points;
    public String mail = "", password = "";
    public int openLocation = 1;   // OPEN_LOCATION; 0 hides the member from the map
    public long registeredAt, lastLoginAt;
    public String notificationId = "";
    public final Map<String, String> settings = new HashMap<>(); // registSettings, registProfileOpenCds

    public boolean registered() {
        return !nickname.isEmpty();
    }

    /** Age in whole years today in Japan; 0 when the birthday is not known. */
    public int age() {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now(ZoneId.of("Asia/Tokyo"))).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
