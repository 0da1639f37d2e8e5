/*
 * Gathers the string keys and integer codes that other code shares, as static fields of one class
 * with no methods. Most fields are final String or int constants, but the ARGS_ keys, VOLLEY_TAG,
 * ABSENT_IN and ABSENT_OUT are plain static fields, so they are not compile-time constants. The
 * keys are only names: nothing here reads or writes a store, and where each key is used is decided
 * by the code that passes it in. Several keys share a value, so they address the same entry
 * wherever they meet in one map or bundle.
 */
package com.dalrilix.kedaimaster.utils;

/**
 * The class declares no private constructor, so it can be instantiated, but every member is static
 * and is read as Constants.NAME.
 */
public class Constants
{
    /**
     * These six fields are static but not final, so any code can reassign them at run time, and
     * they cannot serve as case labels in a switch statement, which needs constant expressions.
     */
    public static String ARGS_TITLE = "argsTitle";
    public static String ARGS_DESC = "argsDesc";
    public static String ARGS_BACK = "argsBack";
    public static String ARGS_PROCESS = "argsProcess";
    public static String ARGS_BACK_LISTENER = "argsBackListener";
    public static String ARGS_PROCESS_LISTENER = "argsProcessListener";

    /**
     * These values contain spaces and mixed case, and string keys are compared by equals, so a
     * lookup must match them character for character.
     */
    public static final String KEY_RADIUS = "Location Radius";
    public static final String KEY_LOCATIONINTERVAL = "Location Interval";
    public static final String KEY_LOCATIONFASTESTINTERVAL = "Location Fastest Interval";
    public static final String KEY_NOTIFIKASI = "Url Notifikasi";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ATTENDANCE_STATUS_HADIR = "ATTENDANCE_STATUS01";

    public static final String KEY_ACCOUNT_TWO = "account_two";
    public static final String KEY_DEVICE = "keyDevice";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_ANGLE = "angle";
    public static final String KEY_URL = "url";
    public static final String KEY_ACCURACY = "accuracy";

    public static final String SHARED_PREF = "ah_firebase";

    public static final String TOPIC_GLOBAL = "global";

    private static final String PREFER_NAME = "Aplikasi Tracking Polisi";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String USER_CATEGORY = "category";
    public static final String USER_SOURCE = "source";
    public static final String USER_TYPE = "type";
    /**
     * USER_ID shares the value "id" with QR_ID, USER_NAME shares "name" with QR_NAME, and
     * USER_TYPE shares "type" with QR_TYPE, so if both kinds of record are written to one map or
     * bundle, the later write replaces the earlier one.
     */
    public static final String USER_ID = "id";
    public static final String USER_EMPLOYEE_ID = "employeeId";
    public static final String USER_NAME = "name";
    public static final String USER_FULL_NAME = "fullname";
    public static final String USER_NIK = "nik";
    public static final String USER_PHONE = "phone";
    public static final String USER_ADDRESS = "address";
    public static final String USER_POB = "pob";
    public static final String USER_DOB = "dob";
    public static final String USER_ID_CARD = "id_card";
    public static final String USER_SSN = "ssn";
    public static final String USER_EMAIL = "email";
    public static final String USER_POSITION = "position";
    public static final String USER_POSITION_ID = "positionId";
    public static final String USER_POSITION_NAME = "positionName";
    public static final String USER_DISPATCH = "dispatch";
    public static final String USER_AREA = "area";
    public static final String USER_AREA_ID = "areaId";
    public static final String USER_AREA_NAME = "areaName";
    public static final String USER_DEPOT_ID = "depotId";
    public static final String USER_DEPOT_NAME = "depotName";
    public static final String USER_DEPOT_LAT = "depot_lat";
    public static final String USER_DEPOT_LON = "depot_lon";
    public static final String USER_GROUP_NAME = "group_name";
    public static final String USER_CAPABILITY_ID = "capabilityId";
    public static final String USER_CAPABILITY_NAME = "capabilityName";
    public static final String USER_ROLE_ID = "roleId";
    public static final String USER_ROLE_NAME = "roleName";
    public static final String USER_USERNAME = "username";
    public static final String USER_ACCESS_TOKEN = "accessToken";
    public static final String USER_REFRESH_TOKEN = "refreshToken";
    public static final String USER_TOKEN_TYPE = "tokenType";
    public static final String USER_IMG_URL = "user_img_url";
    public static final String USER_PHOTO_URL = "photoUrl";

    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String USER_SUPPORTING = "supporting";
    public static final String USER_RESIGN = "resign";
    public static final String USER_RESIGN_DATE = "resignDate";


    public static final String USER_ABSENSI = "data_absensi";
    public static final String USER_FCM_REG_ID = "fcmRegId";
    public static final String QR_ID = "id";
    public static final String QR_NAME = "name";
    public static final String QR_DESCRIPTION = "description";

    public static final String QR_TYPE = "type";
    public static final String QR_CODE = "code";
    public static final String QR_URL = "qrUrl";
    /**
     * Each of these keys holds exactly the text of its own field name, so searching for the field
     * name also finds the stored text.
     */
    public static final String ALLOW_ATTENDANCE_ALL = "ALLOW_ATTENDANCE_ALL";
    public static final String ALLOW_ATTENDANCE = "ALLOW_ATTENDANCE";
    public static final String ALLOW_TAGGING_AREA = "ALLOW_TAGGING_AREA";
    public static final String ALLOW_LEAVE_REQUEST = "ALLOW_LEAVE_REQUEST";
    public static final String ALLOW_REIMBURSE_REQUEST = "ALLOW_REIMBURSE_REQUEST";
    public static final String ALLOW_LEAVE_REQUEST_APPROVAL = "ALLOW_LEAVE_REQUEST_APPROVAL";
    public static final String ALLOW_REIMBURSE_APPROVAL = "ALLOW_REIMBURSE_APPROVAL";
    public static final String ALLOW_SWAP_SCHEDULE = "ALLOW_SWAP_SCHEDULE";
    public static final String REPORT_CATEGORY = "REPORT_CATEGORY";
    public static final String ABSENT_MAX_RADIUS = "absentMaxRadius";

    /**
     * Snake-case values such as photo_address sit among camelCase ones, and keys are matched
     * exactly, so each value must be used as written.
     */
    public static final String PHOTO_ADDRESS = "photo_address";
    public static final String PHOTO_LAT_LON = "photo_lat_lon";
    public static final String IP_ADDRESS = "ip_address";

    /**
     * These two ids differ so that notifications posted with them can be shown side by side;
     * NotificationHelper in this package posts with the fixed id 1 and uses neither.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    /**
     * 2400 lies outside the 5000s and the 9997 to 9999 range of the request codes below, so a
     * result carrying it cannot be mistaken for one of those requests.
     */
    public static final int CHOOSE_PERSONNEL = 2400;
    public static final String DIALOG_INFO = "info";
    public static final String DIALOG_DONE = "done";
    public static String VOLLEY_TAG = "VOLLEY_REQUEST";
    public static final String SITE_POINT_QR = "SITE_POINT_QR";
    public static final String QR_CODE_KEY = "qrCodeKey";
    public static final String QR_CODE_ID = "qrCodeId";
    public static final String QR_CODE_CODE = "qrCodeCode";
    public static final String QR_CODE_NAME = "qrCodeName";

    public static final String QR_CODE_MASUK = "KJDFNC78D1";
    public static final String QR_CODE_PULANG = "KJDFNC78D1";

    public static final String QR_CODE_ENDSHIPMENT = "ESKJDFNC71";

    public static String ABSENT_IN = "ABSENT_IN";
    public static String ABSENT_OUT = "ABSENT_OUT";
    public static final String IV_TARGET_DT = "iv_target_dt";
    public static final String NOTES_ = "notes";

    public static final String INCLUDE_SELF_ASSESSMENT = "INCLUDE_SELF_ASSESSMENT";

    /**
     * These keys mirror report field names one to one; INIT_FIELD_REPORT_areaId and
     * INIT_FIELD_REPORT_areaName equal USER_AREA_ID and USER_AREA_NAME, and INIT_FIELD_REPORT_code
     * equals QR_CODE, so those pairs collide in a shared map.
     */
    public static final String INIT_FIELD_REPORT_ID = "idInitFieldReport";
    public static final String INIT_FIELD_REPORT_employeeNik = "employeeNik";
    public static final String INIT_FIELD_REPORT_employeeName = "employeeName";
    public static final String INIT_FIELD_REPORT_projectCode = "projectCode";
    public static final String INIT_FIELD_REPORT_projectId = "projectId";
    public static final String INIT_FIELD_REPORT_projectName = "projectName";
    public static final String INIT_FIELD_REPORT_areaCode = "areaCode";
    public static final String INIT_FIELD_REPORT_areaId = "areaId";
    public static final String INIT_FIELD_REPORT_areaName = "areaName";
    /**
     * There are five attachment slots, each with an id key and a URL key; nothing builds these
     * names from an index, so a sixth attachment would need two more declared keys.
     */
    public static final String INIT_FIELD_REPORT_attachment1Id = "attachment1Id";
    public static final String INIT_FIELD_REPORT_attachment2Id = "attachment2Id";
    public static final String INIT_FIELD_REPORT_attachment3Id = "attachment3Id";
    public static final String INIT_FIELD_REPORT_attachment4Id = "attachment4Id";
    public static final String INIT_FIELD_REPORT_attachment5Id = "attachment5Id";
    public static final String INIT_FIELD_REPORT_attachment1Url = "attachment1Url";
    public static final String INIT_FIELD_REPORT_attachment2Url = "attachment2Url";
    public static final String INIT_FIELD_REPORT_attachment3Url = "attachment3Url";
    public static final String INIT_FIELD_REPORT_attachment4Url = "attachment4Url";
    public static final String INIT_FIELD_REPORT_attachment5Url = "attachment5Url";
    public static final String INIT_FIELD_REPORT_code = "code";
    public static final String INIT_FIELD_REPORT_byPassTenant = "byPassTenant";
    public static final String INIT_FIELD_REPORT_synchronize = "synchronize";
    public static final String INIT_FIELD_REPORT_createdBy = "createdBy";
    public static final String INIT_FIELD_REPORT_updatedBy = "updatedBy";
    public static final String INIT_FIELD_REPORT_updatedOn = "updatedOn";
    public static final String INIT_FIELD_REPORT_createdOn = "createdOn";
    public static final String INIT_FIELD_REPORT_deviceTime = "deviceTime";

    /****************************** REQUEST CODE *********************************/
    public static final int REQ_ADD_PANIC = 5000;
    /**
     * Request codes must stay distinct so that a returned result can be matched to the request
     * that started it; 5004 and 5005 are not assigned here, and a new code must not reuse any
     * value in this block.
     */
    public static final int REQ_ADD_REPORT = 5001;
    public static final int REQ_TAGGING = 5002;
    public static final int REQ_SWAP_SCHEDULE = 5003;
    public static final int REQ_ATTENDANCE = 5006;
    public static final int REQ_LEAVE_REQUEST = 5007;
    public static final int REQ_LEAVE_REQUEST_APPROVAL = 5008;
    public static final int REQ_ADD_IDENTITY = 5009;

    /**
     * The profile, registration and password codes use 9997 to 9999, apart from the 5000s, and
     * they are declared out of numeric order.
     */
    public static final int REQ_UPDATE_PROFILE = 9998;

    public static final int REQ_REGISTER = 9999;
    public static final int REQ_CHANGE_PASSWORD = 9997;
    /****************************** REQUEST CODE *********************************/

}
