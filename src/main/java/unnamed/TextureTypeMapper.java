/*
 * Maps asset group and face-part names to integer codes through string switches, with a fallback
 * value for unknown names. A null name throws NullPointerException, since a Java switch on a
 * String calls hashCode.
 */
package unnamed;

public class TextureTypeMapper {

    /**
     * 获取指定组别类型
     *
     * @param groupName 组别名
     * @return Hair、Eyeball、化妆元素和Glasses为1，其余为2
     */
    public static int getGroupType(String groupName) {
        // Matching is case-sensitive, so "hair" or an empty string gives 2.
        switch (groupName) {
            case "Hair":
            case "Eyeball":
            case "Eyemakeup":
            case "Blush":
            case "Lip":
            case "Glasses":
                return 1;
        }
        return 2;
    }

    /**
     * 化妆元素名转化为化妆类型
     */
    public static int getMakeupType(String makeupName) {
        // -1 marks a name that is not one of the three makeup elements, such as Hair.
        int makeupType = -1;
        switch (makeupName) {
            case "Eyemakeup":
                makeupType = 0;
                break;
            case "Blush":
                makeupType = 1;
                break;
            case "Lip":
                makeupType = 2;
                break;
        }
        return makeupType;
    }

    /**
     * 获取面部组对应的索引
     *
     * @param facePartName 面部组别名
     * @return 面部组索引
     */
    public static int getFacePartIndex(String facePartName) {
        switch (facePartName) {
            case "Face":
                return 0;
            case "EyeBrow":
                return 1;
            case "Eye":
                return 2;
            case "Nose":
                return 3;
            case "Mouth":
                return 4;
            case "Hair":
                return 5;
            case "Glasses":
                return 6;
            case "Beard":
                return 7;
            // Every unlisted name shares index 8, so unknown parts cannot be told apart.
            default:
                return 8;
        }
    }

    /**
     * 获取指定五官在列表中位置
     *
     * @param name 五官名
     * @return 五官列表位置
     */
    public static int getFeaturePosition(String name) {
        // Only five names get a position, and others such as Hair or Glasses stay -1. The values
        // differ from getFacePartIndex for the same name: Eye is 2 in both, but EyeBrow is 9 here
        // and 1 there.
        int position = -1;
        switch (name) {
            case "Face":
                position = 0;
                break;
            case "Eye":
                position = 2;
                break;
            case "Nose":
                position = 12;
                break;
            case "Mouth":
                position = 15;
                break;
            case "EyeBrow":
                position = 9;
                break;
        }
        return position;
    }
}
