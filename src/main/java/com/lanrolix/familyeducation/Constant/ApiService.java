/*
 * Holds the address of every server endpoint the client calls, each as a public static final
 * String. All but one endpoint are built by joining DoMain, the fixed query prefix in BaseService
 * and a dotted service name, so each endpoint differs from the others only in the value of the
 * "service" query parameter. The WebSocket address GetWSUri is a separate literal with its own
 * scheme and port, so it does not follow DoMain. Every field is a constant expression, so Java
 * inlines its value into each class that reads it, and those classes must be recompiled after any
 * value here changes.
 */
package com.lanrolix.familyeducation.Constant;

/**
 * Only static constants live here, with no methods and no instance state, so callers read fields
 * such as ApiService.GetFamilyLoginUrl directly. Creating an instance gives nothing extra. Each
 * field is final and set once when the class loads, so reading them from any thread always gives
 * the same values.
 */
public class ApiService {
    public final static String DoMain = "https://service-host.example";
    /**
     * This prefix ends in "service=", so appending a bare service name is enough to form a full
     * request address. The names are appended as they are, with no URL encoding. The names used
     * here contain only letters, digits, underscores and dots, so no encoding is needed for them.
     * The query string already begins with "?", so a caller that adds more query parameters must
     * join them with "&".
     */
    public final static String BaseService = DoMain+"/?service=";

    //获取登录接口
    public final static String GetFamilyLoginUrl = BaseService+"Jiating_User.Login";
    //注册接口
    public final static String GetRegisterUrl = BaseService+"Jiating_User.Register";
    //注销接口
    public final static String GetExitLoginUrl = BaseService+"Jiating_User.Logout";
    //完善个人信息
    public final static String GetCompleteUserUrl = BaseService+"Jiating_UserInfo.CompleteInfo";
    //获取个人档案
    public final static String GetUserInfoUrl = BaseService+"Jiating_UserInfo.GetMyInfo";
    //上传地址
    public final static String GetUploadAddressUrl = BaseService+"Jiating_User.SetPosition";
    //获取发送验证码
    public final static String GetCodeUrl = BaseService+"Jiating_User.SendRegisterSms";
    //忘记密码发送code
    public final static String GetSendCodeUrl = BaseService+"Jiating_User.SendForgetSms";
    //上传图片
    public final static String GetUploadImageUrl = BaseService+"Upload.Image";
    //获取协议
    public final static String GetProtocalUrl = BaseService+"Jiating_User.GetRegAgreement";
    //完善家庭信息
    public final static String GetCompleteFamilyUrl = BaseService+"Hometree.CreateHometree";
    //修改密码
    public final static String GetModifyPasswordUrl = BaseService+"Jiating_User.UpdatePassword";
    //忘记密码后改密码
    public final static String GetForgetPasswordUrl = BaseService+"Jiating_User.ForgetPassword";
    //获取首页广告
    public final static String GetPromoteUrl = BaseService+"banner.getHomeAd";
    //获取家庭树信息
    public final static String GetFamilyTreeInfoUrl = BaseService+"Hometree.GetHometreeList";
    //获取资讯类列表
    public final static String GetNewsListUrl = BaseService+"News.List";
    //获取资讯类详情
    public final static String GetNewsDetailUrl = BaseService+"News.Get";
    //获取Banner列表
    public final static String GetBannerListUrl = BaseService+"Banner.List";
    //获取Banner详情
    public final static String GetBannerDetailUrl = BaseService+"Banner.Get";
    //更新家庭成员关系
    public final static String GetImportFamilyStatusUrl = BaseService+"Hometree.UpdateRelationship";
    //获取新闻分类
    public final static String GetNewsCategoryUrl = BaseService+"News.ListCategory";
    //获取我的信息
    public final static String GetOwnInfoUrl = BaseService+"User.GetUserInfo";
    //更新用户信息
    public final static String GetUpdatePersonInfoUrl = BaseService+"Jiating_UserInfo.UpdateInfo";
    //获取意见反馈
    public final static String GetFeedBackUrl = BaseService+"App.FeedBack.Insert";
    //获取公告列表
    public final static String GetGonggaoListUrl = BaseService+"Gobal.ListGonggao";
    //获取公告详情
    public final static String GetGonggaoDetailUrl = BaseService+"Gobal.GetGonggao";
    //获取家庭成员信息
    public final static String GetJiaTingAllMembersUrl = BaseService+"Jiating_Jiating.GetMembersInfo";
    //修改家庭档案
    public final static String GetUpdateFamilyInfoUrl = BaseService+"Jiating_Jiating.SetInfo";
    //绑定专员
    public final static String GetBindAttachUrl = BaseService+"Jiating.SetZhuanyuan";
    //设置顾问
    public final static String GetBindConsultatnUrl = BaseService+"Jiating.SetGuwen";
    //获取关于我们
    public final static String GetAboutUrl = BaseService+"Banner.getAboutUs";
    //创建相册
    public final static String GetCreatePhoneAlbumUrl = BaseService+"Jiating_Ablum.Create";
    //获取相册列表
    public final static String GetPhoneAlbumListUrl = BaseService+"Jiating_Ablum.List";
    //获取相册图片数据
    public final static String GetPicListUrl = BaseService+"Jiating_AblumPhoto.List";
    //上传多张图片
    public final static String GetUploadMorePhotoUrl = BaseService+"Jiating_AblumPhoto.Upload";
    //删除多张图片
    public final static String GetDeleteMorePhotoUrl = BaseService+"Jiating_AblumPhoto.DeleteBatch";
    //删除图片相册
    public final static String GetDeletePhoneAlbumUrl = BaseService+"Jiating_Ablum.Delete";
    //修改相册
    public final static String GetEditPhoneAlbumUrl = BaseService+"Jiating_Ablum.Update";
    //获取相册封面列表
    public final static String GetAlbumCoverListUrl = BaseService+"Jiating_Ablum.ListCover";
    //设置背景封面
    public final static String GetCoverSetUrl = BaseService+"Ablum.SetCover";
    //删除相册单张图片
    public final static String GetDeletePicUrl = BaseService+"Ablum.DeletePhoto";
    //添加创建家庭好友分类
    public final static String GetAddFriendHomeCategoryUrl = BaseService+"Jiating_FriendType.Add";
    //删除家庭好友分类
    public final static String GetDeleteFriendHomeCategoryUrl = BaseService+"Jiating_FriendType.Delete";
    //添加好友
    public final static String GetAddFriendToListUrl = BaseService+"Jiating_Friend.Add";
    //删除好友
    public final static String GetDeleteFriendUrl = BaseService+"Jiating_Friend.Delete";
    //更改好友分类名
    public final static String GetUpdateFriendHomeNameUrl = BaseService+"Jiating_FriendType.Update";
    //搜索好友传入条件
    public final static String GetRetrieveFriendUrl = BaseService+"Jiating_Friend.SearchForUsers";
    //匹配通讯录好友
    public final static String GetMatchAddressBookUrl = BaseService+"Jiating_Room.GetRegisterPhoneNumbers";
    //获取好友列表
    public final static String GetFriendListUrl = BaseService+"Jiating_Friend.GetAll";
    //添加会议室
    public final static String GetAddMeetingRoomUrl = BaseService+"Jiating_Room.AddRoom";
    //删除会议室
    public final static String GetDeleteMeetingRoomUrl = BaseService+"Jiating_Room.DeleteRoom";
    //更改会议室成员昵称
    public final static String GetUpdateMeetingRoomUsersNickUrl = BaseService+"MeetingRoom.SetNeckName";
    //添加会议室成员
    public final static String GetAddMeetingRoomUsersUrl = BaseService+"Jiating_Room.AddRoomUsers";
    //删除会议室成员
    public final static String GetDeleteMeetingRoomUsersUrl = BaseService+"MeetingRoom.DeleteRoom";
    //获取会议室成员
    public final static String GetMeetingRoomUsersUrl = BaseService+"MeetingRoom.GetRoomUsers";
    //获取我的会议室
    public final static String GetMyMeetingRoomUrl = BaseService+"Jiating_Room.GetHKTRooms";
    //获取房间信息
    public final static String GetRoominfoUrl = BaseService+"Jiating_Room.GetRoominfo";
    //获取聊天信息
    public final static String GetRoomMSGUrl = BaseService+"Jiating_RoomChat.GetRoomMSG";
    //获取会话房间信息
    public final static String GetTalkRoominfoUrl = BaseService+"Jiating_Room.GetTalkRoominfo";
    //按类型获取消息数量
    public final static String GetMessageNumByTypeUrl = BaseService+"Message.GetMessageNumByType";
    //WebSocket登录
    public final static String GetWebSocketLogin = BaseService+"App.SocketMSG.Login";
    //添加好友到置顶
    public final static String GetAddFriendToTopGroupUrl = BaseService+"Jiating_Room.AddUsersToTop";
    //获取置顶好友
    public final static String GetTopFriendsListUrl = BaseService+"Jiating_Room.GetTopUsers";
    //获取已报名课程
    public final static String GetJiaTingDetailCourseUrl = BaseService+"Jiating_Course.ListJoinedCourses";
    //按课程获取列表
    public final static String GetJiaTingAllTicketUrl = BaseService+"Jiating_Course.ListByCourse";
    //获取用户积分
    public final static String GetUserIntegralUrl = BaseService+"Score.GetScore";
    //添加用户积分
    public final static String GetAddUserIntegralUrl = BaseService+"Score.AddScore";
    //取用户积分记录
    public final static String GetUserIntegralListUrl = BaseService+"Jiating_Score.List";
    //获取支付基本信息
    public final static String GetPayInfoUrl = BaseService+"Jiating_Finance.GetPayBaseInfo";
    //WebSocket地址
    public final static String GetWSUri = "ws://service-host.example:8282";
    //根据ID获取用户信息
    public final static String GetUserInfoByID = BaseService+"Jiating_User.GetUserInfoByID";
    //获取享福计划模板
    public final static String GetHappinessTempletesUrl = BaseService+"Jiating_XfPlanTpl.GetAll";
    //获取当前家庭用户
    public final static String GetFamilyMembersUrl = BaseService+"Jiating_XfPlan.GetFamilyMemberInfos";
    //添加享福计划
    public final static String GetAddHappinessEventUrl = BaseService+"Jiating_XfPlan.AddXFPlan";
    //更新享福计划
    public final static String GetUpdateHappinessEventUrl = BaseService+"Jiating_XfPlan.UpdateXFPlan";
    //获取享福计划列表
    public final static String GetGetHappinessEventUrl = BaseService+"Jiating_XfPlan.GetXFPlansByUserId";
    //获取享福信息数据
    public final static String GetHappinessInfoUrl = BaseService+"Jiating_XfInfo.GetXFInfos";
    //删除享福计划
    public final static String GetDeleteHappinessEventUrl = BaseService+"Jiating_XfPlan.DeleteXFPlan";
    //获取家庭信息
    public final static String GetFamilyInfoUrl = BaseService+"Jiating_Jiating.GetInfo";
    //删除亲友家成员
    public final static String GetLeaveFriendHomeUrl = BaseService+"Jiating_RoomQyj.DeleteRoomQyjMember";
    //取好友分类
    public final static String GetFriendHomeAllCategoryUrl = BaseService+"Jiating_RoomQyj.GetQYJRooms";
    //更改好友分类
    public final static String GetUpdateRoomQyj = BaseService+"Jiating_FriendType.ChangeFriendType";
    //更改群组名
    public final static String GetUpdateMeetingRoomNameUrl = BaseService+"Jiating_Room.UpdateRoom";
    //发送通知
    public final static String GetSendNoticeUrl = BaseService+"MessageL.SendMSG";
    //获取家庭通知列表
    public final static String GetNormalFamilyNoticeListUrl = BaseService+"Message.UserGetMessages";
    //获取团队顾问发送通知
    public final static String GetTeamSendNoticeToAdvisorwUrl = BaseService + "Message.GWSendMSGToTeamUsers";
    //获取团队家庭发送通知
    public final static String GetTeamSendNoticeToFamilyUrl = BaseService + "Message.GWSendMSGToFamilyUsers";
    //获取团队成员发送通知
    public final static String GetTeamSendNoticeTomembersUrl = BaseService + "Message.SendMSGToTeamMembers";
    //获取团队成员接收顾问通知
    public final static String GetTeamAcceptNoticeListUrl = BaseService + "Message.TeamUserGetMessages";
    //获取团队顾问通知列表
    public final static String GetTeamNoticeListUrl = BaseService + "Message.GetTeamMessages";
    //获取团队顾问发送列表
    public final static String GetTeamSendListUrl = BaseService + "Message.GetTeamSendMessages";
    //祝福短信列表
    public final static String GetSMSListlUrl = BaseService + "BlessMessage.GetMessages";
    //获取帮助列表
    public final static String GetHelpListUrl = BaseService + "Help.List";
    //获取学堂分类数据
    public final static String GetCourseCategoryListUrl = BaseService + "Course.GetCourseCategory";
    //按分类获取课程
    public final static String GetCourseListByCourseUrl = BaseService + "Course.GetListByCategory";
    //按顾问获取课程
    public final static String GetCourseListByGuWenUrl = BaseService + "Course.GetListByGuwen";
    //搜索课堂列表
    public final static String GetSearchCourseListUrl = BaseService + "Jiating_Course.SearchCourse";
    //获取商品课程数据
    public final static String GetGoodsCourseListUrl = BaseService + "Jiating_Course.ListCourse";
    //获取家庭购买商品
    public final static String GetMyFamilyBuyCourseListUrl = BaseService + "Jiating_Course.ListMyJiating";
    //向关注用户发送通知
    public final static String GetTeamSendNoticeToFollowUrl = BaseService + "Message.ZXSSendMSGToFollowUser";
    //获取课程首页数据
    public final static String GetFindCourseDataUrl = BaseService + "Jiating_Course.Home";
    //创建课程计划
    public final static String GetCreateCourseUrl = BaseService + "Fwzy.PlanCourse";
    //获取课堂计划列表
    public final static String GetCoursePlanListUrl = BaseService + "Fwzy.GetCoursePlan";
    //获取课程计划详情
    public final static String GetCourseDetailUrl = BaseService + "Course.GetCoursePlanInfo";
    //关注专员
    public final static String GetAttentionConsultantUrl = BaseService + "Team_ZXSFollow.FollowZXS";
    //删除我的消息
    public final static String GetDelMyMessage = BaseService + "Message.DelMyMessage";
    //获取关注的家庭列表
    public final static String GetAttentionLecturerListUrl = BaseService + "Counselor.ListFollowedFamily";
    //获取用户关注的专员
    public final static String GetAttentionLecturerListtUrl = BaseService + "Team_ZXSFollow.GetUserFollowedZXSs";
    //获取讲座课程列表
    public final static String GetLectureCourseListUrl = BaseService + "Jiating_Course.ListJiangzuo";
    //获取课堂详情
    public final static String GetCourseContentUrl = BaseService + "Jiating_Course.Get";
    //获取活动课程列表
    public final static String GetActivityCourseListUrl = BaseService + "Jiating_Course.ListHuodong";
    //获取购买课程接口
    public final static String GetBuyCourseUrl = BaseService + "Jiating_Course.Baoming";
    //标记课程提醒
    public final static String GetCourseMarkRemind = BaseService + "Jiating_Course.MarkRemind";
    //获取签到课程列表
    public final static String GetCourseSigInListUrl = BaseService + "Team_Course.ListCourse";
    //获取签到课程详情
    public final static String GetCourseSigInContentUrl = BaseService + "Team_Course.Get";
    //签到课堂
    public final static String GetCourseSigInUrl = BaseService + "Team_Course.Qiandao";
    //获取成员签到列表
    public final static String GetMembersSigInListUrl = BaseService + "Team_Course.ListQiandao";
    //获取享福计划提醒
    public final static String GetRemindXFPlan = BaseService + "Jiating_XfPlan.GetRemindXFPlan";
    //获取课程提醒
    public final static String GetRemindCourse = BaseService + "Jiating_Course.GetRemindCourse";
    //标记消息为已读
    public final static String GetMessageRead = BaseService + "Message.MessageRead";
    //标记享福计划提醒
    public final static String GetXfPlanMarkRemind = BaseService + "Jiating_XfPlan.MarkRemind";
    //检查版本更新
    public final static String GetVersionUpdateUrl = BaseService + "Upgrade.Check";
    //获取现金兑换ANB比例
    public final static String GetCashToANBRatio = BaseService + "Jiating_Finance.GetCashToANBRatio";
    //获取预设金额及兑换比例
    public final static String GetYuSheMoneyAndRatioUrl = BaseService + "Fwzy_Finance.GetCashToANBRatio";
    //添加银行卡
    public final static String GetAddBankUrl = BaseService + "Fwzy_Finance.AddBankcard";
    //获取银行卡列表
    public final static String GetBankListUrl = BaseService + "Fwzy_Finance.ListBankcard";
    //获取银行卡信息接口
    public final static String GetBankInfoUrl = BaseService + "Fwzy_Finance.GetBankCardByID";
    //充值
    public final static String GetChongZhiUrl = BaseService + "Fwzy_Finance.CashToANB";
    //获取家庭详情
    public final static String GetFamilyDetailtUrl = BaseService + "Counselor.ShowFamilyDetail";
    //按创建者获取享福计划
    public final static String GetFamilyHappinessUrl = BaseService + "Jiating_XfPlan.GetXFPlansByCreatorUserId";
    //获取充值记录
    public final static String GetMoneyListUrl = BaseService + "Jiating_Finance.GetCashToANBList";
    //家庭投诉顾问
    public final static String GetComplainFamilyAdvisorUrl = BaseService + "Jiating_Jiating.ComplainMyGuwen";
    //接受好友申请
    public final static String GetAcceptAddFriendUrl = BaseService + "Jiating_Friend.Accept";
    //家庭端财务记录列表
    public final static String GetJiatingMoneyListUrl = BaseService + "Jiating_Finance.GetList";
    //家庭顾问信息
    public final static String GetFamilyAdvisorUrl = BaseService + "Jiating_Jiating.GetFamilyGWTeam";
    //获取支付协议
    public final static String GetPayProtocalUrl = BaseService + "Banner.getPayAgreement";
    //获取当前家庭结余余额
    public final static String GetJiaTingMoneyUrl = BaseService + "Jiating_Finance.GetCurrentMoneyByJiatingID";
    //获取支付订单信息
    public final static String GetOrderInfo = BaseService + "Pay.pay";
    //添加问题浏览量次数
    public final static String GetAddProblemViewsUrl = BaseService + "Question_Question.IncViewByOne";
    //更新家人个人信息
    public final static String GetUpdateUserinfo = BaseService + "Jiating_UserInfo.UpdateUserinfo";
    //Fwzy向顾问发送通知
    public final static String GetFwzySendNoticeToGuWenUrl = BaseService + "Message.FWZYsendMSGToTeamUsers";
    //获取Fwzy发送的通知列表
    public final static String GetFwzySendNoticeListUrl = BaseService + "Message.GetFWZYTeamSendMessages";
    //获取Fwzy通知列表
    public final static String GetFwzyNoticeListUrl = BaseService + "Message.FWZYTeamUserGetMessages";
    //获取通知发送家庭
    public final static String GetFwzySendNoticeToFamilyUrl = BaseService + "Message.FWZYsendMSGToFamilyUsers";
    //通知发送讲师
    public final static String GetFwzySendNoticeToLecutreUrl = BaseService + "Message.FWZYsendMSGToJSUsers";
    //通知发送团队成员
    public final static String GetFwzySendNoticeToTeamUrl = BaseService + "Message.FWZYsendMSGToTeamMembers";

    //团队用户登录
    public final static String GetTeamUserLoginUrl = BaseService + "Team_User.Login";
    //团队用户注销
    public final static String GetTeamUserLogoutUrl = BaseService + "Team_User.Logout";
    //获取顾问列表
    public final static String GetAdvisorListUrl = BaseService + "Fwzy_Team.ListGuwen";
    //获取专员列表
    public final static String GetLectureListUrl = BaseService + "Jiating_Team.ListZXS";
    //获取讲师列表
    public final static String GetLectureListByGWUrl = BaseService + "Fwzy_Team.ListJiangshi";
    //获取財務收益列表
    public final static String GetTeamEarningListUrl = BaseService + "Team_Finance.GetList";
    //添加团队助理
    public final static String GetTeamAddMembersUrl = BaseService + "Team_Team.AddAssistant";
    //获取Fwzy收益列表
    public final static String GetFwzyEarningsListUrl = BaseService + "Fwzy_Finance.GetList";
    //获取团队信息
    public final static String GetTeamInfoUrl = BaseService + "Team_Team.GetInfo";
    //设置团队信息
    public final static String GetSetTeamInfoUrl = BaseService + "Team_Team.SetInfo";
    //获取团队收益详情
    public final static String GetTeamEarningDetailUrl = BaseService + "Team_Finance.GetFinanceDetail";
    //获取Fwzy团队当前余额
    public final static String GetFwzyEarningsUrl = BaseService + "Fwzy_Finance.GetCurrentMoneyByFWZYTeamID";
    //获取提现记录
    public final static String GetFwzyTiXianListUrl = BaseService + "Fwzy_Finance.ListTixian";
    //设置团队个人信息
    public final static String GetSetTeamPersonInfoUrl = BaseService + "Team_User.setUserinfo";
    //获取团队当前余额
    public final static String GetTeamEarinigMoneyUrl = BaseService + "Team_Finance.GetCurrentMoneyByTeamID";
    //获取Fwzy子团队
    public final static String GetFwzyTeamListUrl = BaseService + "Fwzy_FwzyTeam.ListSub";
    //Fwzy添加子团队
    public final static String GetFwzyAddTeamUrl = BaseService + "Fwzy_FwzyTeam.AddSub";
    //获取Fwzy家庭列表
    public final static String GetFwzyFamilyListUrl = BaseService + "Fwzy.ListJiating";
    //获取Fwzy顾问列表
    public final static String GetFwzyAdvistListUrl = BaseService + "Fwzy.ListGuwen";
    //Fwzy申请提现
    public final static String GetFwzyTiXianUrl = BaseService + "Fwzy_Finance.Tixian";
    //团队申请提现
    public final static String GetTeamTiXianUrl = BaseService + "Team_Finance.Tixian";
    //获取团队银行卡列表
    public final static String GetTeamBlankListUrl = BaseService + "Team_Finance.ListBankcard";
    //设置Fwzy团队信息
    public final static String GetSetFwzyTeamInfoUrl = BaseService + "Fwzy_FwzyTeam.SetFWZYInfo";
    //更新Fwzy个人信息
    public final static String GetSetFwzyPersonInfoUrl = BaseService + "Fwzy_Fwzy.updateFWZYInfo";
    //Fwzy登录
    public final static String GetFwzyLoginUrl = BaseService + "Fwzy_Fwzy.Login";
    //Fwzy修改密码
    public final static String GetFwzyUpdatePasswordUrl = BaseService + "Fwzy_Fwzy.UpdatePassword";
    //团队用户修改密码
    public final static String GetTeamUserUpdatePasswordUrl = BaseService + "Team_User.UpdatePassword";
    //获取推荐专员列表
    public final static String GetRecommendLectureListUrl = BaseService + "Team_User.GetZXSsLevelDesc";
    //按高级顾问获取顾问列表
    public final static String GetAdvisorListByGJGWUrl = BaseService + "Fwzy_Team.ListGuwenByGJGW";
    //获取高级顾问列表
    public final static String GetFwzySeniorAdvisorListUrl = BaseService + "Fwzy_Team.ListGaojiGuwen";
    //获取Fwzy课程列表
    public final static String GetFwzyCourseListUrl = BaseService + "Fwzy_Course.ListCourse";
    //获取团队课程月收益
    public final static String GetFwzyCourseEarningsUrl = BaseService + "Fwzy_Finance.GetTeamCourseFinanceSumByMonth";
    //获取团队月收益
    public final static String GetTeamMonthEarningUrl = BaseService + "Fwzy_Finance.GetTeamFinanceSumByMonth";
    //获取Fwzy月收益
    public final static String GetFwzyMonthEarningsUrl = BaseService + "Fwzy_Finance.GetTeamFinanceSumByMonth";
    //获取Fwzy收益详情
    public final static String GetFwzyEarningsDetailUrl = BaseService + "Fwzy_Finance.GetFinanceDetail";
    //获取团队月收益
    public final static String GetTeamEarinigMoneyToMonthUrl = BaseService + "Team_Finance.GetTeamFinanceSumByMonth";
    //获取提现记录列表
    public final static String GetTeamTiXianListUrl = BaseService + "Team_Finance.ListTixian";
    //获取提现记录详情信息
    public final static String GetTeamTiXainDetailUrl = BaseService + "Team_Finance.GetTiXianDetail";
    //获取成员问答月收益
    public final static String GetAnswerMonthEarningUrl = BaseService + "Team_Finance.GetTeamMemberQuestionFinanceSumByMonth";
    //获取成员课程月收益
    public final static String GetCourseMonthEarningUrl = BaseService + "Team_Finance.GetTeamMemberCourseFinanceSumByMonth";
    //获取提现记录详情
    public final static String GetFwzyTiXainDetailUrl = BaseService + "Fwzy_Finance.GetTiXianDetail";
    //获取专员月收入
    public final static String GetLecturerMonthlyIncomelUrl = BaseService + "FinanceL.GetCourseFinanceByMonth";
    //获取家庭详情成员
    public final static String GetJiaTingDetailMembersUrl = BaseService + "Jiating_Jiating.GetJTDetailMembers";
    //获取家庭问题列表
    public final static String GetJiaTingDetailProblemUrl = BaseService + "Question_Question.ListJTQuestions";
    //获取与我相关的问题
    public final static String GetHallRelateMeListUrl = BaseService + "Question_Question.ZXSGetMyQuestions";
    //获取家庭公开问题列表
    public final static String GetUserQuestionListUlr = BaseService + "Question_Question.ListJTPublicQuestion";
    //获取问题列表
    public final static String GetFamilyQuestionListUlr = BaseService + "Question_Question.ListQuestion";
    //回答问题
    public final static String GetHallAddAnswerUrl = BaseService + "Question_Question.AnswerQuestion";
    //按类型获取我的问题
    public final static String GetFamilyQuestionListWithTypeUlr = BaseService + "Question_Question.ListMyQuestionByType";
    //添加收藏
    public final static String GetAddCollectionQuestionUrl = BaseService + "Question_Question.FollowQuestion";
    //查看答案详细列表
    public final static String GetProblemAnswerListUrl = BaseService + "Question.ListAnswer";
    //查看问题详情页
    public final static String GetProblemDetailUrl = BaseService + "Question_Question.Detail";
    //获取我收藏的问题
    public final static String GetFamilyQuestionCollectionListUlr = BaseService + "Question_Question.ListMyFollowQuestion";
    //获取专员被采纳的问题
    public final static String GetLecturePersonInfoUrl = BaseService + "Question_Question.ListZXSAcceptQuestions";
    //获取热门专员
    public final static String GetConsultantListtUrl = BaseService + "Counselor.ListHot";
    //获取所有专员
    public final static String GetConsultantAllListUrl = BaseService + "Counselor.ListAll";
    //获取专员详情
    public final static String GetConsultantDetailUrl = BaseService + "Counselor.ShowCounselorDetail";
    //提问
    public final static String GetProductQuestionUrl = BaseService + "Question_Question.AddQuestion";
    //采纳回答
    public final static String GetAdoptAnswerUrl = BaseService + "Question_Question.Accept";
    //问答大厅新问题列表
    public final static String GetHallNewProblemListUrl = BaseService + "Question_Question.ZXSGetQuestions";
    //问答大厅回答历史信息
    public final static String GetHallAnswerHistoryUrl = BaseService + "Question_Question.ZXSGetAnsweredQuestions";
    //获取专员团队成员
    public final static String GetConsultantTeamListUrl = BaseService + "Counselor.ListTeamMember";
    //获取团队助理列表
    public final static String GetMembersToTeamUrl = BaseService + "Team_Team.ListAssistant";
    //添加团队成员
    public final static String GetConsultantAddTeamUrl = BaseService + "Counselor.AddTeamMember";
    //设置个人中心封面
    public final static String GetSetPersonCenterCoverUrl = BaseService + "Jiating_UserInfo.SetHomeImage";
    //申请成为顾问
    public final static String GetApplyToAdvisorUrl = BaseService + "Jiating_User.RequestToGuwen";
    //获取申请顾问状态
    public final static String GetApplyToAdvisorStatuesUrl = BaseService + "Jiating_User.IshangRequestToGuwen";
    //获取当前家庭列表
    public final static String GetFamilyListUrl =BaseService + "Fwzy_Jiating.ListJiating";
    //添加高级顾问
    public final static String GetAddSeniorAdvisorUrl = BaseService + "Fwzy.AddGaojiGuwen";
    //获取当前专员界面添加讲师
    public final static String GetAddJiangShiUrl = BaseService + "Fwzy.AddJiangshi";
    //更新称谓
    public final static String GetUpdateChengwei = BaseService + "Jiating_UserInfo.UpdateChengwei";
    //获取团队顾问列表
    public final static String GetAdvisorToTeamUrl = BaseService + "Team_Team.ListGuwen";
    //获取关注的家庭列表
    public final static String GetFollowToTeamUrl = BaseService + "Team_Jiating.ListFollowJT";
    //获取邀请码
    public final static String GetCreateInviteCodeUrl = BaseService + "Team_Team.getInvitecode";
    //获取团队家庭列表
    public final static String GetFamilToTeamUrl = BaseService + "Team_Team.ListJiating";
    //按顾问获取家庭列表
    public final static String GetFamilyListByGWUrl = BaseService + "Team_Jiating.ListJiating";
    //获取Fwzy讲师列表
    public final static String GetFwzyJiangShiListUrl= BaseService + "Fwzy.ListJiangshi";
    //获取家庭树列表
    public final static String GetListHometree = BaseService + "Jiating_UserInfo.ListHometree";
    //按用户获取家庭树
    public final static String GetListHometreeToUser = BaseService + "Jiating_UserInfo.ListHometree2ByUserID";

    //获取家庭树列表
    public final static String GetListHometree2 = BaseService + "Jiating_UserInfo.ListHometree2";
    //按用户获取家庭树
    public final static String GetListHometreeToUser2 = BaseService + "Jiating_UserInfo.ListHometree2ByUserID2";
    //删除家庭人员
    public final static String GetDelHometreeUser = BaseService + "Jiating_UserInfo.DeleteUserinfo";
    //新增家庭人员
    public static final String GetAddUserinfo = BaseService+"Jiating_UserInfo.AddUserinfo";
}
