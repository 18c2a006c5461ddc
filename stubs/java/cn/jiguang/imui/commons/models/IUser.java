// Stand-in for Aurora IMUI's IUser (not served by the registry).
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
