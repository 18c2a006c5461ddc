package com.lanrolix.familyeducation.View.FCityPicker;

/*********************************************
 * Function  选择城市回调函数

 *********************************************/
public interface ChooseCityInterface {
    /**
     * @param topItem    城市选择成功后回调函数参数
     */
    void sure(String[] topItem);
}
