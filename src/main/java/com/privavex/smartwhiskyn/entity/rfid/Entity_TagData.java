/*
 * Holds one RFID tag reading as a plain mutable value object: its UID, read count, RSSI value and
 * level, scan time and type. The constructor sets all six values and each setter replaces one of
 * them. Nothing here validates or converts the values, so callers decide their formats and ranges.
 */
package com.privavex.smartwhiskyn.entity.rfid;

/*
*
*  태그 정보 Entity
*
*
*/
public class Entity_TagData {


    private String TagUID;                             // 태그 고유ID
    private String TagCount;                           // 동일 태그 읽은 횟수
    private int TagRSSI;                               // 태그 RSSI 값
    private int TagRSSILevel;                          // 태그 RSSI Level 값
    private String TagReadTime;                        // 태그 스캔 시간
    private int TagType;                               // 태그 종류


    /**
     * Copies the six arguments into the fields in order, with no checks. The read count and read
     * time are kept as strings while RSSI, RSSI level and type are ints, so callers must format
     * the count text themselves.
     */
    public Entity_TagData(String _TagUID, String _TagCount, int _TagRSSI, int _TagRSSILevel, String _TagReadTime, int _TagType){

        this.TagUID = _TagUID;
        this.TagCount = _TagCount;
        this.TagRSSI = _TagRSSI;
        this.TagRSSILevel = _TagRSSILevel;
        this.TagReadTime = _TagReadTime;
        this.TagType = _TagType;
    }



    public String getTagUID() { return this.TagUID; }

    public String getTagCount() { return this.TagCount; }

    public int getTagRSSI() { return this.TagRSSI; }

    public int getTagRSSILevel() { return this.TagRSSILevel; }

    public String getTagReadTime() { return this.TagReadTime; }

    public int getTagType() { return this.TagType; }




    public void setTagUID(String _TagUID)  {this.TagUID = _TagUID;}

    public void setTagCount(String _TagCount) { this.TagCount = _TagCount; }

    public void setTagRSSI(int _TagRSSI) { this.TagRSSI = _TagRSSI; }

    public void setTagRSSILevel(int _TagRSSILevel) { this.TagRSSILevel = _TagRSSILevel; }

    public void setTagReadTime(String _TagReadTime) { this.TagReadTime = _TagReadTime; }

    public void setTagType(int _TagType) { this.TagType = _TagType; }

}
