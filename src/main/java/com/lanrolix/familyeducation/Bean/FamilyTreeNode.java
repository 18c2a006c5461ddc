/*
 * Plain data holder for one family tree node, with a getter and setter per field and no logic.
 * Links to other nodes are stored as ids and keys rather than object references, so callers
 * rebuild the tree by looking nodes up.
 */
package com.lanrolix.familyeducation.Bean;

import java.util.List;

/**
 * 家谱树上的一个结点。spouse 是配偶结点的 id；child 是子女结点的 id 列表；
 * 结点的 parent 与父母结点的 family 相同时，它是这对父母的孩子。
 */
public class FamilyTreeNode {

    private int id;
    private String nickname;
    private String chengwei;
    private String sex;
    private String mobile;
    private String birthday;
    private String sheng;
    private String shi;
    private String qu;
    private String avatar;
    /**
     * Three fixed photo slots, each a separate string; an unset slot is null.
     */
    private String photo_one;
    private String photo_two;
    private String photo_three;
    /**
     * Unlike id, which is an int, spouse holds the partner's id as a String, so matching it
     * against getId needs a conversion.
     */
    private String spouse;
    /**
     * Child ids are Integers and can be compared with getId directly; the list is null until it is
     * set.
     */
    private List<Integer> child;
    /**
     * Compared with a parent node's family value to find that couple's children, so both must use
     * the same string form.
     */
    private String parent;
    private String family;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChengwei() {
        return chengwei;
    }

    public void setChengwei(String chengwei) {
        this.chengwei = chengwei;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoto_one() {
        return photo_one;
    }

    public void setPhoto_one(String photo_one) {
        this.photo_one = photo_one;
    }

    public String getPhoto_two() {
        return photo_two;
    }

    public void setPhoto_two(String photo_two) {
        this.photo_two = photo_two;
    }

    public String getPhoto_three() {
        return photo_three;
    }

    public void setPhoto_three(String photo_three) {
        this.photo_three = photo_three;
    }

    public String getSpouse() {
        return spouse;
    }

    public void setSpouse(String spouse) {
        this.spouse = spouse;
    }

    public List<Integer> getChild() {
        return child;
    }

    public void setChild(List<Integer> child) {
        this.child = child;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }
}
