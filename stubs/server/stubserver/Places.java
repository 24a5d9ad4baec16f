// Stand-in for the app's server, which cannot be had here: in memory, for runs and tests on this
// machine. This file holds the places it knows: the 47 prefectures (JIS order, prefecture_cd 1-47)
// with a few cities each, and distances between coordinates.
package stubserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class Places {

    private Places() {
    }

    /** One line a prefecture, in prefecture_cd order: "name:city,city,...". */
    private static final String[] TABLE = {
            "北海道:札幌市,函館市,旭川市", "青森県:青森市,弘前市,八戸市", "岩手県:盛岡市,一関市",
            "宮城県:仙台市,石巻市", "秋田県:秋田市,横手市", "山形県:山形市,米沢市", "福島県:福島市,郡山市,いわき市",
            "茨城県:水戸市,つくば市", "栃木県:宇都宮市,小山市", "群馬県:前橋市,高崎市", "埼玉県:さいたま市,川越市,所沢市",
            "千葉県:千葉市,船橋市,柏市", "東京都:千代田区,中央区,港区,新宿区,渋谷区,世田谷区,品川区,豊島区,八王子市",
            "神奈川県:横浜市,川崎市,相模原市,鎌倉市", "新潟県:新潟市,長岡市", "富山県:富山市,高岡市", "石川県:金沢市,小松市",
            "福井県:福井市,敦賀市", "山梨県:甲府市,富士吉田市", "長野県:長野市,松本市", "岐阜県:岐阜市,大垣市",
            "静岡県:静岡市,浜松市", "愛知県:名古屋市,豊田市,岡崎市", "三重県:津市,四日市市", "滋賀県:大津市,草津市",
            "京都府:京都市,宇治市", "大阪府:大阪市,堺市,豊中市", "兵庫県:神戸市,姫路市,西宮市", "奈良県:奈良市,橿原市",
            "和歌山県:和歌山市,田辺市", "鳥取県:鳥取市,米子市", "島根県:松江市,出雲市", "岡山県:岡山市,倉敷市",
            "広島県:広島市,福山市", "山口県:山口市,下関市", "徳島県:徳島市,鳴門市", "香川県:高松市,丸亀市",
            "愛媛県:松山市,今治市", "高知県:高知市,南国市", "福岡県:福岡市,北九州市,久留米市", "佐賀県:佐賀市,唐津市",
            "長崎県:長崎市,佐世保市", "熊本県:熊本市,八代市", "大分県:大分市,別府市", "宮崎県:宮崎市,都城市",
            "鹿児島県:鹿児島市,霧島市", "沖縄県:那覇市,沖縄市"};

    /** Cities of prefecture_cd 1-47; an empty list for any other code. */
    static List<String> cities(int prefectureCd) {
        if (prefectureCd < 1 || prefectureCd > TABLE.length) {
            return Collections.emptyList();
        }
        return Arrays.asList(TABLE[prefectureCd - 1].split(":")[1].split(","));
    }

    /** The prefecture named in an address such as "日本, 東京都, 新宿区", or null. */
    static String prefectureOf(String address) {
        if (address == null) {
            return null;
        }
        for (String line : TABLE) {
            String name = line.split(":")[0];
            if (address.contains(name)) {
                return name;
            }
        }
        return null;
    }

    static boolean known(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
