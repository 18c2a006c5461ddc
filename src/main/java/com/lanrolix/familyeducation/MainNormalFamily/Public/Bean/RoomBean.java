package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 分组里的会客厅
 */
public class RoomBean {
}
