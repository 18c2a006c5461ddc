/*
 * Opens Realm with a shared configuration and saves or updates the chat and notice models. Each
 * method opens its own instance and closes it in finally, so no Realm handle outlives a call.
 */
package com.lanrolix.familyeducation.DataModel;

import com.lanrolix.familyeducation.Bean.NoticeType;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

/**
 * Realm 数据库操作
 */

public class RealMHelper {

    //获取Realm实例化对象
    public static Realm getRealMInstance(){
        //构建RealmConfiguration对象
        RealmConfiguration config=new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        // deleteRealmIfMigrationNeeded makes a changed model schema wipe the stored data instead
        // of migrating it. Every instance returned here must be closed by its caller.
        return Realm.getInstance(config);
    }

    /**
     * 插入/更新通知数据
     */
    public static boolean noticeInsertOrUpdate(String uid,NoticeType type,int user_id,String title,String content,long time,boolean is_read){
        getRealMInstance().close();
        // Unmanaged object. It reaches the database only through the copy made in
        // insertOrUpdateTransaction.
        NoticeObject obj = new NoticeObject();
        obj.setUuid(uid);
        obj.setType(type.toString());
        obj.setUser_id(user_id);
        obj.setTitle(title);
        obj.setContent(content);
        obj.setTime(time);
        obj.setIs_read(is_read);

        boolean r=insertOrUpdateTransaction(obj);

        return r;
    }

    /**
     * 设置通知已读
     */
    public static void setNoticeRead(String uuid){
        Realm realm = getRealMInstance();
        try{
            NoticeObject obj=realm.where(NoticeObject.class)
                    .equalTo("uuid",uuid)
                    .findFirst();
            realm.beginTransaction();
            // When no notice has this uuid, findFirst returns null and this line throws after the
            // transaction has begun, so the catch must cancel it.
            obj.setIs_read(true);
            realm.commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
            //不留下未结束的写事务
            if(realm.isInTransaction()){
                realm.cancelTransaction();
            }
        }finally {
            realm.close();
        }
    }

    public static boolean insertOrUpdateTransaction(final RealmObject obj){
        Realm realm = getRealMInstance();
        boolean r=false;
        try{
            // executeTransaction cancels and rethrows on an exception, which leaves r false.
            // copyToRealmOrUpdate needs a primary key, and both model classes declare one.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(obj);
                }
            });
            r=true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }
        return r;
    }
}
