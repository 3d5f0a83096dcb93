/*
 * Declares the app's HTTP calls as a Retrofit 1 interface; a RestAdapter builds the implementation
 * and supplies the base URL and converter. Each method sends one request to its relative path and
 * returns at once, and later hands the response body, converted to a JsonElement, or the error to
 * the Callback it was given. Most calls carry UserId, EntityId and UserType, and some add
 * TenantId, as query parameters, so callers keep those values at hand and pass them in the
 * declared order. Writes go out as PUT or POST with a TypedInput body that the caller prepares.
 * Reads are GETs whose filters travel in the query string. The interface holds no state.
 */
package com.selnotec.tru_Realty.Util;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

/**
 * Every method returns void and takes a Callback last, which is how Retrofit 1 marks a call as
 * asynchronous. On a 2xx status the Callback's success receives the JsonElement and the raw
 * Response. Network, conversion and non-2xx HTTP errors arrive in failure as a RetrofitError. On
 * Android the callback runs on the main thread unless the RestAdapter sets another executor.
 */
public interface ApiInterface {

    /**
     * The comma list in the path is literal text, not a set of {} placeholders, so it is sent as
     * written. The identity values reach the server only through the query string: UserId u1,
     * EntityId e1 and UserType t1 give ...?UserId=u1&EntityId=e1&UserType=t1. Retrofit 1 writes a
     * body that is also a TypedOutput, as TypedByteArray and TypedString are, unchanged with its
     * own MIME type, and passes any other object to the converter.
     */
    @PUT("/api/ChannelPartners/ChannelPartnerReferralStatusUpdate/UserId,EntityId,UserType")
    void channelPartnerReferralStatusUpdate(@Query("UserId") String UserId,
                                            @Query("EntityId") String EntityId,
                                            @Query("UserType") String UserType,
                                            @Body TypedInput Input,
                                            Callback<JsonElement> response);

    @GET("/api/ReferralStatus/GetReferralStatusById/UserId,EntityId,UserType")
    void getLeadStatusData(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           Callback<JsonElement> response);

    /**
     * No filter beyond UserId, EntityId and UserType is sent, so those three values are all that
     * scope the request.
     */
    @GET("/api/ChannelPartners/GetChannelPartnerByReportingTo/UserId,EntityId,UserType")
    void getChannelPartnerByReportingTo(@Query("UserId") String UserId,
                                        @Query("EntityId") String EntityId,
                                        @Query("UserType") String UserType,
                                        Callback<JsonElement> response);

    /**
     * Sends the same three query values as getChannelPartnerByReportingTo, so the two requests
     * differ only in their path.
     */
    @GET("/api/ChannelPartners/GetAll/UserId,EntityId,UserType")
    void getAllChannelPartnerNames(@Query("UserId") String UserId,
                                   @Query("EntityId") String EntityId,
                                   @Query("UserType") String UserType,
                                   Callback<JsonElement> response);

    /**
     * ProjectName is the fourth query parameter. Retrofit percent-encodes it, so callers pass the
     * raw text, spaces and ampersands included.
     */
    @GET("/api/ProjectDetails/GetBHK/UserId,EntityId,UserType,ProjectName")
    void getBHKDetails(@Query("UserId") String UserId,
                       @Query("EntityId") String EntityId,
                       @Query("UserType") String UserType,
                       @Query("ProjectName") String ProjectName,
                       Callback<JsonElement> response);

    /**
     * TenantId is declared second, so callers pass it between UserId and EntityId even though the
     * path text leaves it out. Query order follows declaration order, giving
     * ?UserId=..&TenantId=..&EntityId=..&UserType=..&ProjectName=..
     */
    @GET("/api/ProjectDetails/GetBuildingType/UserId,EntityId,UserType,ProjectName")
    void getBuildingType(@Query("UserId") String UserId,
                         @Query("TenantId") String TenantId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         @Query("ProjectName") String ProjectName,
                         Callback<JsonElement> response);

    /**
     * Three selectors follow the identity triple. Passing null for BuildingType or FlatNo leaves
     * that parameter out of the URL entirely.
     */
    @GET("/api/ChannelPartner/GetProjectStatus/UserId,EntityId,UserType,ProjectName,BuildingType,FlatNo")
    void getFlatDetails(@Query("UserId") String UserId,
                        @Query("EntityId") String EntityId,
                        @Query("UserType") String UserType,
                        @Query("ProjectName") String ProjectName,
                        @Query("BuildingType") String BuildingType,
                        @Query("FlatNo") String FlatNo,
                        Callback<JsonElement> response);

    @GET("/api/LeadDashboard/GetLastDetailsOfLeads/UserId,EntityId,UserType")
    void getLastCallDetailsOfLeads(@Query("UserId") String UserId,
                                   @Query("EntityId") String EntityId,
                                   @Query("UserType") String UserType,
                                   Callback<JsonElement> response);

    /**
     * The filters sent after the identity triple are TenantId and then Status, in that order. A
     * null Status is dropped from the URL.
     */
    @GET("/api/LeadDashboard/GetByName/UserId,EntityId,UserType")
    void getReferralDetails(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Query("TenantId") String TenantId,
                            @Query("Status") String Status,
                            Callback<JsonElement> response);

    @GET("/api/ProjectDetails/GetLocations/UserId,EntityId,UserType")
    void getLocations(@Query("UserId") String UserId,
                      @Query("EntityId") String EntityId,
                      @Query("UserType") String UserType,
                      Callback<JsonElement> response);

    /**
     * Hits the same path as getCustomerDetails but sends no UserId, so the request carries only
     * EntityId and UserType. Use getCustomerDetails when UserId must go along.
     */
    @GET("/api/Customer/GetCustomerInfo/UserId,EntityId,UserType")
    void getCustomerInfo(@Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         Callback<JsonElement> response);

    /**
     * Same route as getCustomerInfo, but this one sends all three identity values.
     */
    @GET("/api/Customer/GetCustomerInfo/UserId,EntityId,UserType")
    void getCustomerDetails(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            Callback<JsonElement> response);

    /**
     * Shares its path and HTTP method with submitActionItem, so the two build identical requests.
     * Any difference between them has to be carried inside the body.
     */
    @POST("/api/MeetingModule/MeetingActionItemsInsertUpdate/UserId,EntityId,UserType")
    void submitUpdateActionItem(@Query("UserId") String UserId,
                                @Query("EntityId") String EntityId,
                                @Query("UserType") String UserType,
                                @Body TypedInput Input,
                                Callback<JsonElement> response);

    /**
     * The note payload is the body, and the identity triple rides in the query string, as with the
     * other writes.
     */
    @POST("/api/Interaction/Insert/UserId,EntityId,UserType")
    void insertNote(@Query("UserId") String UserId,
                    @Query("EntityId") String EntityId,
                    @Query("UserType") String UserType,
                    @Body TypedInput Input,
                    Callback<JsonElement> response);

    /**
     * Builds the same request shape as submitUpdateActionItem.
     */
    @POST("/api/MeetingModule/MeetingActionItemsInsertUpdate/UserId,EntityId,UserType")
    void submitActionItem(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          @Body TypedInput Input,
                          Callback<JsonElement> response);

    @POST("/api/MeetingModule/MeetingAgendaInsertUpdate/UserId,EntityId,UserType")
    void submitMeeting(@Query("UserId") String UserId,
                       @Query("EntityId") String EntityId,
                       @Query("UserType") String UserType,
                       @Body TypedInput Input,
                       Callback<JsonElement> response);

    /**
     * A read sent as POST, with the selection criteria in the Input body. EntityId is not among
     * the query parameters here, unlike the other meeting calls, so any entity filter has to be
     * inside Input.
     */
    @POST("/api/MeetingModule/MeetingAgendaSelect/UserId,EntityId,UserType")
    void getAllMeetings(@Query("UserId") String UserId,
                        @Query("UserType") String UserType,
                        @Body TypedInput Input,
                        Callback<JsonElement> response);

    /**
     * The path starts at the root without the /api prefix the other calls use, so it resolves
     * directly under the base URL. SearchInput is percent-encoded, so text typed by the user can
     * be passed unchanged.
     */
    @GET("/SearchCustomer/UserId,UserType,EntityId")
    void searchCustomer(@Query("UserId") String UserId,
                        @Query("EntityId") String EntityId,
                        @Query("UserType") String UserType,
                        @Query("SearchInput") String SearchInput,
                        Callback<JsonElement> response);

    @POST("/api/Psychometric/InsertDailyHuntQuestionResponce/UserId,EntityId,UserType")
    void insertQuestionAns(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Body TypedInput Input,
                           Callback<JsonElement> response);

    /**
     * Uses PUT. As with every call here, success only means a 2xx status, so the caller has to
     * read the JsonElement for any result the application itself reports.
     */
    @PUT("/api/PresalesDashboard/ScheduleSiteVisit/UserId,EntityId,UserType")
    void createSiteVisitPreSales(@Query("UserId") String UserId,
                                 @Query("EntityId") String EntityId,
                                 @Query("UserType") String UserType,
                                 @Body TypedInput Input,
                                 Callback<JsonElement> response);

    /**
     * Five strings are passed in the order UserId, EntityId, UserType, TenantId, Type, and the
     * query string follows that order.
     */
    @GET("/api/EmployeeAdmin/GetSourceCampaign/UserId,EntityId,UserType,Type")
    void getSourceCampaign(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("TenantId") String TenantId,
                           @Query("Type") String Type,
                           Callback<JsonElement> response);

    /**
     * TenantId comes second. The query name is Location with a capital L; the lowercase location
     * appears only in the path text, which is not a parameter.
     */
    @GET("/api/ProjectDetails/GetProjectNames/UserId,EntityId,UserType,location")
    void getProjectNames(@Query("UserId") String UserId,
                         @Query("TenantId") String TenantId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         @Query("Location") String Location,
                         Callback<JsonElement> response);

    /**
     * Role is an int and a primitive cannot be null, so it is always sent as decimal text: 3
     * becomes ?Role=3. No identity triple is attached.
     */
    @GET("/api/GetAllEmployeeNames_ByRole")
    void getSalesAgentByRole(@Query("Role") int Role,
                             Callback<JsonElement> response);

    /**
     * Same ordering as getProjectNames, with TenantId second and City last.
     */
    @GET("/api/ProjectDetails/GetLocationByCity/UserId,EntityId,UserType,City")
    void getLocationByCity(@Query("UserId") String UserId,
                           @Query("TenantId") String TenantId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("City") String City,
                           Callback<JsonElement> response);

    /**
     * The path has an extra /ProjectNames segment after GetAll. TenantId is sent, but no location
     * filter, unlike getProjectNames.
     */
    @GET("/api/ProjectDetails/GetAll/ProjectNames/UserId,EntityId,UserType")
    void getAllProjectNames(@Query("UserId") String UserId,
                            @Query("TenantId") String TenantId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            Callback<JsonElement> response);

    /**
     * The path text names SiteId, but only Input is sent after the identity triple, so a SiteId
     * value has no parameter of its own here.
     */
    @GET("/api/SiteMaster/GetSiteDetails/UserId,EntityId,UserType,SiteId,Input")
    void getSiteList(@Query("UserId") String UserId,
                     @Query("EntityId") String EntityId,
                     @Query("UserType") String UserType,
                     @Query("Input") String Input,
                     Callback<JsonElement> response);

    /**
     * Takes only the Callback, so the request is a bare GET with no query string.
     */
    @GET("/api/GetAllEmployeeRoles")
    void getRolesOnTruPortal(
            Callback<JsonElement> response);

    /**
     * Only the number is sent. The answer comes back as the JsonElement in the Callback, and the
     * caller inspects its shape.
     */
    @GET("/api/IsDuplicate/mobileNo")
    void getValidMobNo(@Query("MobileNo") String MobileNo,
                       Callback<JsonElement> response);

    /**
     * Retrofit percent-encodes the value, so @ is sent as %40 and + as %2B.
     */
    @GET("/api/IsDuplicate/emailId")
    void getValidEmailId(@Query("EmailId") String EmailId,
                         Callback<JsonElement> response);

    /**
     * TenantId is second again. All five arguments are Strings, so the compiler cannot catch a
     * swapped pair; only the server's reply would show it.
     */
    @GET("/api/ProjectStatus/GetById/UserId,EntityId,UserType")
    void getByIdProjectStatus(@Query("UserId") String UserId,
                              @Query("TenantId") String TenantId,
                              @Query("EntityId") String EntityId,
                              @Query("UserType") String UserType,
                              Callback<JsonElement> response);

    /**
     * The path text lists UserType before EntityId, but the query parameters follow the declared
     * order: UserId, TenantId, EntityId, UserType.
     */
    @GET("/api/ProjectStatus/GetAll/UserId,UserType,EntityId")
    void getAllProjectStatus(@Query("UserId") String UserId,
                             @Query("TenantId") String TenantId,
                             @Query("EntityId") String EntityId,
                             @Query("UserType") String UserType,
                             Callback<JsonElement> response);

    /**
     * Only UserId and TenantId are sent; EntityId and UserType have no parameter here.
     */
    @GET("/api/ProjectStatus/GetFeedBack/UserId")
    void getFeedback(@Query("UserId") String UserId,
                     @Query("TenantId") String TenantId,
                     Callback<JsonElement> response);

    @GET("/api/CustomerOrder/GetOrderStatus/UserId,EntityId,UserType")
    void getPendingOrderApprovalDetails(@Query("UserId") String UserId,
                                        @Query("TenantId") String TenantId,
                                        @Query("EntityId") String EntityId,
                                        @Query("UserType") String UserType,
                                        Callback<JsonElement> response);

    /**
     * orderId is an int, so it is always present in the URL: 1205 is sent as OrderId=1205.
     */
    @GET("/api/FinanceStatus/GetById/UserId,EntityId,UserType,OrderId")
    void getFinaceStatus(@Query("UserId") String UserId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         @Query("OrderId")int orderId,
                         Callback<JsonElement> response);

    /**
     * EmployeeId is sent separately from UserId, so the requester and the employee looked up can
     * differ.
     */
    @GET("/api/EmployeeDetails/GetAllEmployeeDetailsForSearch/UserId,EntityId,UserType,EmployeeId")
    void getHRMSEmployee(@Query("UserId") String UserId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         @Query("EmployeeId") String EmployeeId,
                         Callback<JsonElement> response);

    /**
     * Role is a String here, unlike getSalesAgentByRole where it is an int. A null value is
     * therefore allowed and drops the parameter.
     */
    @GET("/api/UtilizationMatrix/GetAllDailyTaskList/UserId,EntityId,UserType,Role")
    void getAllDailyTaskList(@Query("UserId") String UserId,
                             @Query("EntityId") String EntityId,
                             @Query("UserType") String UserType,
                             @Query("Role") String Role,
                             Callback<JsonElement> response);

    /**
     * This call, getSVTimingForUMS and getUMSByEmpId take the same four-value query shape and
     * differ only in path, so one set of arguments can drive all three.
     */
    @GET("/api/UtilizationMatrix/GetKpiTimingFromExecution/UserId,EntityId,UserType,EmployeeId")
    void getMeetingTimingForUMS(@Query("UserId") String UserId,
                                @Query("EntityId") String EntityId,
                                @Query("UserType") String UserType,
                                @Query("EmployeeId") String EmployeeId,
                                Callback<JsonElement> response);

    /**
     * Same arguments as getMeetingTimingForUMS, sent to a different path.
     */
    @GET("/api/UtilizationMatrix/GetKpiTimingFromPhase1/UserId,EntityId,UserType,EmployeeId")
    void getSVTimingForUMS(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("EmployeeId") String EmployeeId,
                           Callback<JsonElement> response);

    @GET("/api/UtilizationMatrix/GetUtilizationMatrixById/UserId,EntityId,UserType,EmployeeId")
    void getUMSByEmpId(@Query("UserId") String UserId,
                       @Query("EntityId") String EntityId,
                       @Query("UserType") String UserType,
                       @Query("EmployeeId") String EmployeeId,
                       Callback<JsonElement> response);

    /**
     * UserId and EntityId are ints here while UserType stays a String. Callers holding ids as text
     * must parse them first: Integer.parseInt("42") gives 42, and a non-numeric id throws
     * NumberFormatException before any request is made.
     */
    @POST("/api/Employees/CallCustomer/UserId,UserType,EntityId")
    void connectLeadCall(@Query("UserId") int UserId,
                         @Query("EntityId") int EntityId,
                         @Query("UserType") String UserType,
                         @Body TypedInput Input,
                         Callback<JsonElement> response);

    /**
     * FromDate and ToDate are sent as plain strings in whatever format the caller builds. If both
     * are null, the range is left out of the URL.
     */
    @GET("/api/LeadDashboard/GetLeadsFrontDeskSummary/UserId,EntityId,UserType")
    void getReportSummary(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          @Query("FromDate") String FromDate,
                          @Query("ToDate") String ToDate,
                          Callback<JsonElement> response);

    /**
     * ReferralId is a String and follows TenantId.
     */
    @GET("/api/LeadDashboard/GetLeadById/UserId,EntityId,UserType,ReferralId")
    void getLeadById(@Query("UserId") String UserId,
                     @Query("EntityId") String EntityId,
                     @Query("UserType") String UserType,
                     @Query("TenantId") String TenantId,
                     @Query("ReferralId") String ReferralId,
                     Callback<JsonElement> response);

    @GET("/api/LeadDashboard/GetReportMarketingAnalysis/UserId,EntityId,UserType,FromDate,ToDate")
    void getReportMarketingAnalysis(@Query("UserId") String UserId,
                                    @Query("EntityId") String EntityId,
                                    @Query("UserType") String UserType,
                                    @Query("FromDate") String FromDate,
                                    @Query("ToDate") String ToDate,
                                    Callback<JsonElement> response);

    /**
     * Seven query strings plus the Callback. TenantId sits between UserType and StartDate even
     * though the path text omits it, and Level closes the list.
     */
    @GET("/api/Reporting/GetCallDetails/UserId,EntityId,UserType,StartDate,EndDate,Level")
    void getCallDetails(@Query("UserId") String UserId,
                        @Query("EntityId") String EntityId,
                        @Query("UserType") String UserType,
                        @Query("TenantId") String TenantId,
                        @Query("StartDate") String StartDate,
                        @Query("EndDate") String EndDate,
                        @Query("Level") String Level,
                        Callback<JsonElement> response);

    /**
     * Status sits between EndDate and Level. With every argument a String, a misplaced one still
     * compiles.
     */
    @GET("/api/Reporting/GetSalesPerformanceLeadStaticsagainstsales/UserId,EntityId,UserType,StartDate,EndDate,Status,Level")
    void getSalesPerformanceLeadStatisticsAgainstSales(@Query("UserId") String UserId,
                                                       @Query("EntityId") String EntityId,
                                                       @Query("UserType") String UserType,
                                                       @Query("TenantId") String TenantId,
                                                       @Query("StartDate") String StartDate,
                                                       @Query("EndDate") String EndDate,
                                                       @Query("Status") String Status,
                                                       @Query("Level") String Level,
                                                       Callback<JsonElement> response);

    /**
     * TenantId goes into the query string next to the identity triple, while the lead fields
     * travel in the Input body.
     */
    @PUT("/api/LeadDashboard/Update/UserId,EntityId,UserType")
    void updateLeadDetails(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("TenantId") String TenantId,
                           @Body TypedInput Input,
                           Callback<JsonElement> response);

    @PUT("/api/PresalesDashboard/UpdateEnquiryFollowUp/UserId,EntityId,UserType")
    void updateEnquiryFollowUp(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Body TypedInput Input,
                               Callback<JsonElement> response);

    /**
     * Same shape as updateLeadDetails: the identity triple plus TenantId as query values, with the
     * visit data in the body.
     */
    @PUT("/api/LeadDashboard/SiteVisitTime/UserId,EntityId,UserType")
    void putSiteVisitTime(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          @Query("TenantId") String TenantId,
                          @Body TypedInput Input,
                          Callback<JsonElement> response);

    @GET("/api/PresalesDashboard/CallObservation/UserId,EntityId,UserType")
    void getCallObvervation(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Query("TenantId") String TenantId,
                            Callback<JsonElement> response);

    /**
     * Pairs with getCallObvervation on a neighbouring path; both send TenantId after the identity
     * triple.
     */
    @POST("/api/PresalesDashboard/CallObservationTransaction/UserId,EntityId,UserType")
    void insertCallObservation(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Query("TenantId") String TenantId,
                               @Body TypedInput Input,
                               Callback<JsonElement> response);

    @GET("/api/ProjectDetails/GetProjectDetails/UserId,EntityId,UserType,ProjectName,BuildingType")
    void getProjectSearchDetails(@Query("UserId") String UserId,
                                 @Query("EntityId") String EntityId,
                                 @Query("UserType") String UserType,
                                 @Query("ProjectName") String ProjectName,
                                 @Query("BuildingType") String BuildingType,
                                 Callback<JsonElement> response);

    /**
     * The date range goes in the query. Passing null for both leaves the range parameters out.
     */
    @GET("/api/LeadDashboard/GetLeadsFrontDesk/UserId,EntityId,UserType")
    void getLeadsFrontDesk(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("TenantId") String TenantId,
                           @Query("FromDate") String FromDate,
                           @Query("ToDate") String ToDate,
                           Callback<JsonElement> response);

    /**
     * Same six-value query shape as getLeadsFrontDesk, sent to a different route.
     */
    @GET("/api/EmployeeDashboard/GetCountForSalesDashboard/UserId,EntityId,UserType")
    void getCountForSalesDashboard(@Query("UserId") String UserId,
                                   @Query("EntityId") String EntityId,
                                   @Query("UserType") String UserType,
                                   @Query("TenantId") String TenantId,
                                   @Query("FromDate") String FromDate,
                                   @Query("ToDate") String ToDate,
                                   Callback<JsonElement> response);

    /**
     * EnquiryId is an int, so it is always sent; 0 goes out literally as EnquiryId=0.
     */
    @GET("/api/PresalesDashboard/GetEnquiryById/UserId,EntityId,UserType,EnquiryId")
    void getEnquiryById(@Query("UserId") String UserId,
                        @Query("EntityId") String EntityId,
                        @Query("UserType") String UserType,
                        @Query("EnquiryId") int EnquiryId,
                        Callback<JsonElement> response);

    /**
     * Location, ProjectName and BHK are each dropped when null, so a call with only Location set
     * sends just that filter.
     */
    @GET("/api/ProjectDetails/GetProjectDetail/UserId,EntityId,UserType,Location,ProjectName,BHK")
    void getSerarchedProjectDetails(@Query("UserId") String UserId,
                                    @Query("EntityId") String EntityId,
                                    @Query("UserType") String UserType,
                                    @Query("Location") String Location,
                                    @Query("ProjectName") String ProjectName,
                                    @Query("BHK") String BHK,
                                    Callback<JsonElement> response);

    @PUT("/api/ProjectDetails/UpdateFlatAvailibility/UserId,EntityId,UserType")
    void updateFlatAvailibility(@Query("UserId") String UserId,
                                @Query("EntityId") String EntityId,
                                @Query("UserType") String UserType,
                                @Body TypedInput Input,
                                Callback<JsonElement> response);

    /**
     * Same GET path as getSearchEnquiryForFrontDeskOrAdmin; this variant omits TenantId.
     */
    @GET("/api/PresalesDashboard/SearchEnquiryForFrontDeskOrAdmin/UserId,EntityId,UserType,Search")
    void searchEnquiryForFrontDeskOrAdmin(@Query("UserId") String UserId,
                                          @Query("EntityId") String EntityId,
                                          @Query("UserType") String UserType,
                                          @Query("Search") String Search,
                                          Callback<JsonElement> response);

    @GET("/api/LeadDashboard/GetALLLeadForFrontDeskOrAdminById/UserId,EntityId,UserType")
    void getALLLeadForFrontDeskOrAdminById(@Query("UserId") String UserId,
                                           @Query("EntityId") String EntityId,
                                           @Query("UserType") String UserType,
                                           Callback<JsonElement> response);

    /**
     * Issues a PUT; the HTTP verb comes from the annotation, not from the method's name.
     */
    @PUT("/api/LeadDashboard/ScheduleFollowUp/UserId,EntityId,UserType")
    void insertScheduleFollowUp(@Query("UserId") String UserId,
                                @Query("EntityId") String EntityId,
                                @Query("UserType") String UserType,
                                @Body TypedInput Input,
                                Callback<JsonElement> response);

    /**
     * A bare GET with no query string.
     */
    @GET("/api/GetAllEmployeeNames")
    void getEmployee(Callback<JsonElement> response);

    /**
     * Adds TenantId before Search; otherwise it matches searchEnquiryForFrontDeskOrAdmin.
     */
    @GET("/api/PresalesDashboard/SearchEnquiryForFrontDeskOrAdmin/UserId,EntityId,UserType,Search")
    void getSearchEnquiryForFrontDeskOrAdmin(@Query("UserId") String UserId,
                                             @Query("EntityId") String EntityId,
                                             @Query("UserType") String UserType,
                                             @Query("TenantId") String TenantId,
                                             @Query("Search") String Search,
                                             Callback<JsonElement> response);

    /**
     * The path text lists FromDate and ToDate, but only Status is sent after the identity triple,
     * so the request carries no date range.
     */
    @GET("/api/PresalesDashboard/UnQualifiedOrLostEnquiry_BySalesPresale/UserId,EntityId,UserType,FromDate,ToDate,Status")
    void getUnQualifiedOrLostEnquiryBySalesPresale(@Query("UserId") String UserId,
                                                   @Query("EntityId") String EntityId,
                                                   @Query("UserType") String UserType,
                                                   @Query("Status") String Status,
                                                   Callback<JsonElement> response);

    /**
     * TileName sits after TenantId and before FromDate and ToDate, and all seven query values are
     * Strings.
     */
    @GET("/api/EmployeeDashboard/ModalDetailsForSales/UserId,EntityId,UserType,TileName")
    void getLeadDetailsForSalesDashboard(@Query("UserId") String UserId,
                                         @Query("EntityId") String EntityId,
                                         @Query("UserType") String UserType,
                                         @Query("TenantId") String TenantId,
                                         @Query("TileName") String TileName,
                                         @Query("FromDate") String FromDate,
                                         @Query("ToDate") String ToDate,
                                         Callback<JsonElement> response);

    /**
     * No identity triple is sent, only FileName and ContentType.
     */
    @GET("/api/GetContentByFileName/FileName,ContentType")
    void getMessageContent(@Query("FileName") String FileName,
                           @Query("ContentType") String ContentType,
                           Callback<JsonElement> response);

    /**
     * The query uses UserId, EntityId, UserType, TenantId in declared order, even though the path
     * text lists UserType before EntityId.
     */
    @POST("/api/Employees/SMSToKnowlarityCustomer/UserId,UserType,EntityId")
    void sendMessage(@Query("UserId") String UserId,
                     @Query("EntityId") String EntityId,
                     @Query("UserType") String UserType,
                     @Query("TenantId") String TenantId,
                     @Body TypedInput Input,
                     Callback<JsonElement> response);

    @POST("/api/Employees/OfflineCall/UserId,UserType,EntityId")
    void offlineCall(@Query("UserId") String UserId,
                     @Query("EntityId") String EntityId,
                     @Query("UserType") String UserType,
                     @Body TypedInput Input,
                     Callback<JsonElement> response);

    /**
     * IsBrochure is a String, so the caller chooses its textual form and Retrofit sends exactly
     * that text.
     */
    @GET("/api/Employees/GetBroucherByProjectName/UserId,UserType,EntityId,ProjectName,IsBrochure,ContentType")
    void getAllSMSTemplate(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Query("TenantId") String TenantId,
                           @Query("ProjectName") String ProjectName,
                           @Query("IsBrochure") String IsBrochure,
                           @Query("ContentType") String ContentType,
                           Callback<JsonElement> response);

    @GET("/api/PaymentStatus/GetById/UserId,EntityId,UserType")
    void getPaymentStatus(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          Callback<JsonElement> response);

    /**
     * OrderId is an int here, as in getFinaceStatus, but a String in getCustomerReceiptImage, so
     * call sites convert accordingly.
     */
    @GET("/api/PaymentSchedule/GetByOrderId/UserId,EntityId,UserType,OrderId")
    void getPaymentSchedule(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Query("OrderId") int OrderId,
                            Callback<JsonElement> response);

    /**
     * Sends no query parameters. Any identity values named in the path text have to be inside the
     * Input body.
     */
    @POST("/api/PresalesDashboard/GetAllEnquiry/UserId,EntityId,UserType,Status")
    void getAllEnquiry(@Body TypedInput Input, Callback<JsonElement> response);

    /**
     * OrderId and ReceiptNo are both Strings here; a null one is dropped from the URL.
     */
    @GET("/api/FinanceStatus/GetCustomerReceiptImage/UserId,EntityId,UserType,OrderId,ReceiptNo")
    void getCustomerReceiptImage(@Query("UserId") String UserId,
                                 @Query("EntityId") String EntityId,
                                 @Query("UserType") String UserType,
                                 @Query("OrderId") String OrderId,
                                 @Query("ReceiptNo") String ReceiptNo,
                                 Callback<JsonElement> response);

    @GET("/api/PaymentSchedule/GetById/UserId,EntityId,UserType")
    void getAllOrderInfo(@Query("UserId") String UserId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         Callback<JsonElement> response);

    @GET("/api/CustomerOrder/OrderSummary/UserId,EntityId,UserType,FromDate,ToDate")
    void getOrderSummary(@Query("UserId") String UserId,
                         @Query("EntityId") String EntityId,
                         @Query("UserType") String UserType,
                         @Query("FromDate") String FromDate,
                         @Query("ToDate") String ToDate,
                         Callback<JsonElement> response);

    /**
     * DeviceDetails travels as a query value, so long or non-ASCII text is percent-encoded and
     * lengthens the URL. The matrix data itself is the body.
     */
    @POST("/api/UtilizationMatrix/InsertUtilizationMatrix/UserId,EntityId,UserType,DeviceDetails")
    void submitUMS(@Query("UserId") String UserId,
                   @Query("EntityId") String EntityId,
                   @Query("UserType") String UserType,
                   @Query("DeviceDetails") String DeviceDetails,
                   @Body TypedInput Input,
                   Callback<JsonElement> response);

    @PUT("/api/Customer/UpdateCustomer/UserId,EntityId,UserType")
    void updateCustomerProfile(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Body TypedInput Input,
                               Callback<JsonElement> response);

    @PUT("/api/PresalesDashboard/UpdateEnquiry/UserId,EntityId,UserType")
    void updateEnquiry(@Query("UserId") String UserId,
                       @Query("EntityId") String EntityId,
                       @Query("UserType") String UserType,
                       @Body TypedInput Input,
                       Callback<JsonElement> response);

    /**
     * UserId is an int, and there is no EntityId parameter.
     */
    @POST("/api/Referral/Insert/UserId,UserType")
    void submitLeadGeneration(@Query("UserId") int UserId,
                              @Query("UserType") String UserType,
                              @Body TypedInput Input,
                              Callback<JsonElement> response);

    /**
     * UserId is an int but EntityId is a String, a mix that callers must follow.
     */
    @POST("/api/PresalesDashboard/InsertEnquiry/UserId,EntityId,UserType")
    void submitNewEnquiry(@Query("UserId") int UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          @Body TypedInput Input,
                          Callback<JsonElement> response);

    @PUT("/api/ChannelPartners/ReferChannelPartner/UserId,EntityId,UserType")
    void referChannelPartner(@Query("UserId") String UserId,
                             @Query("EntityId") String EntityId,
                             @Query("UserType") String UserType,
                             @Body TypedInput Input,
                             Callback<JsonElement> response);

    /**
     * Only UserId is a query value. TenantId, which getFeedback sends, has no parameter here, so
     * it has to be inside Input if the body carries it.
     */
    @POST("/api/ProjectStatus/InsertFeedBack/UserId")
    void submitFeedback(@Query("UserId") String UserId,
                        @Body TypedInput Input,
                        Callback<JsonElement> response);

    /**
     * The path text names only UserId, yet EntityId and UserType are sent as well.
     */
    @GET("/api/TRUPay/GetVirtualWallet/UserId")
    void getVirtualWallet(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          Callback<JsonElement> response);

    /**
     * Input is a query value here, not a body, so it is URL-encoded into the query string.
     * Together with FromDate and ToDate, the call sends six query parameters.
     */
    @GET("/api/CustomerOrder/CrmDashboardDetails/UserId,EntityId,UserType,FromDate,ToDate,Input")
    void crmAgreementPending(@Query("UserId") String UserId,
                             @Query("EntityId") String EntityId,
                             @Query("UserType") String UserType,
                             @Query("FromDate") String FromDate,
                             @Query("ToDate") String ToDate,
                             @Query("Input") String Input,
                             Callback<JsonElement> response);

    /**
     * The path text names FundId, but there is no FundId parameter, so only the identity triple is
     * sent.
     */
    @GET("/api/TRUPay/RazorpayShowPayoutHistory/UserId,EntityId,UserType,FundId")
    void getPayoutHistory(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          Callback<JsonElement> response);

    @GET("/api/EmployeeDashboard/GetEmployeeDashboardInitial/UserId,EntityId,UserType,EmployeeId")
    void empDashbordInitial(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Query("EmployeeId") String EmployeeId,
                            Callback<JsonElement> response);

    @GET("/api/ChannelPartners/MyChannelPartnerReferral/UserId,EntityId,UserType")
    void getMyChannelPartnerReferral(@Query("UserId") String UserId,
                                     @Query("EntityId") String EntityId,
                                     @Query("UserType") String UserType,
                                     Callback<JsonElement> response);

    @GET("/api/ChannelPartner/GetMyStatement/UserId,EntityId,UserType")
    void getCustomerOrderStatus(@Query("UserId") String UserId,
                                @Query("EntityId") String EntityId,
                                @Query("UserType") String UserType,
                                Callback<JsonElement> response);

    /**
     * MobileNo and Email are each left out when null, so a check by mobile number alone sends no
     * Email parameter.
     */
    @GET("/api/ChannelPartners/CpAvailableOrNot/UserId,EntityId,UserType")
    void isCPAvailableOrNot(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Query("MobileNo") String MobileNo,
                            @Query("Email") String Email,
                            Callback<JsonElement> response);

    @GET("/api/ServiceRequest/GetAll/UserId,EntityId,UserType")
    void getServiceRequestByGetAll(@Query("UserId") String UserId,
                                   @Query("EntityId") String EntityId,
                                   @Query("UserType") String UserType,
                                   Callback<JsonElement> response);

    /**
     * Sends the same three query values as getServiceRequestByGetAll; only the final path segment
     * differs.
     */
    @GET("/api/ServiceRequest/GetById/UserId,EntityId,UserType")
    void getServiceRequestByEntityId(@Query("UserId") String UserId,
                                     @Query("EntityId") String EntityId,
                                     @Query("UserType") String UserType,
                                     Callback<JsonElement> response);

    /**
     * The insert is a POST, while updateIssueDetail sends its payload with PUT.
     */
    @POST("/api/ServiceRequest/Insert/UserId,EntityId,UserType")
    void submitIssueDetail(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Body TypedInput Input,
                           Callback<JsonElement> response);

    @PUT("/api/ServiceRequest/Update/UserId,EntityId,UserType")
    void updateIssueDetail(@Query("UserId") String UserId,
                           @Query("EntityId") String EntityId,
                           @Query("UserType") String UserType,
                           @Body TypedInput Input,
                           Callback<JsonElement> response);

    @GET("/api/ChannelPartners/GetById/UserId,EntityId,UserType")
    void getViewProfileById(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            Callback<JsonElement> response);

    @PUT("/api/ChannelPartners/UpdateChannelPartnerProfile/UserId,EntityId,UserType")
    void updateProfile(@Query("UserId") String UserId,
                       @Query("EntityId") String EntityId,
                       @Query("UserType") String UserType,
                       @Body TypedInput Input,
                       Callback<JsonElement> response);

    @POST("/api/AttendanceDetails/InsertAttendance/UserId,EntityId,UserType")
    void insertAttendance(@Query("UserId") String UserId,
                          @Query("EntityId") String EntityId,
                          @Query("UserType") String UserType,
                          @Body TypedInput Input,
                          Callback<JsonElement> response);

    /**
     * Takes no identity query values; everything travels in the Input body.
     */
    @POST("/api/UserRegistration")
    void userRegistration(@Body TypedInput Input,
                          Callback<JsonElement> response);

    @GET("/api/GetAllDepartmentsDropdown")
    void getHrmsDepartment(Callback<JsonElement> response);

    /**
     * Same route as vendorSearchAndSelect but with no query parameters, whereas that method also
     * sends the identity triple.
     */
    @POST("/api/Master/VendorSearchAndSelect/UserId,EntityId,UserType")
    void getVendor(@Body TypedInput Input,
                   Callback<JsonElement> response);

    @POST("/api/Master/VendorMasterUpdate/UserId,EntityId,UserType")
    void vendorMasterUpdate(@Query("UserId") String UserId,
                            @Query("EntityId") String EntityId,
                            @Query("UserType") String UserType,
                            @Body TypedInput Input,
                            Callback<JsonElement> response);

    @POST("/api/Supplier/SupplierQuotationTransaction/UserId,EntityId,UserType")
    void supplierQuotationTransaction(@Query("UserId") String UserId,
                                      @Query("EntityId") String EntityId,
                                      @Query("UserType") String UserType,
                                      @Body TypedInput Input,
                                      Callback<JsonElement> response);

    @POST("/api/Purchase/PurchaseOrderSearchSelect/UserId,EntityId,UserType")
    void purchaseOrderSearchSelect(@Query("UserId") String UserId,
                                   @Query("EntityId") String EntityId,
                                   @Query("UserType") String UserType,
                                   @Body TypedInput Input,
                                   Callback<JsonElement> response);

    /**
     * SupplierId, QuotationId and Input follow the identity triple as Strings, and each is dropped
     * when null.
     */
    @GET("/api/Supplier/QuotationSelectSearch/UserId,EntityId,UserType")
    void quotationSelectSearch(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Query("SupplierId") String SupplierId,
                               @Query("QuotationId") String QuotationId,
                               @Query("Input") String Input,
                               Callback<JsonElement> response);

    @POST("/api/Supplier/SupplierChalanTransaction/UserId,EntityId,UserType")
    void insertSupplierChalanTransaction(@Query("UserId") String UserId,
                                         @Query("EntityId") String EntityId,
                                         @Query("UserType") String UserType,
                                         @Body TypedInput Input,
                                         Callback<JsonElement> response);

    /**
     * The path text lists SupplierId, but after the identity triple the method sends only POId,
     * ChalanId and Input.
     */
    @GET("/api/Supplier/ChalanSelectSearch/UserId,EntityId,UserType,SupplierId,POId,ChalanId,Input")
    void getChalanSelectSearch(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Query("POId") String POId,
                               @Query("ChalanId") String ChalanId,
                               @Query("Input") String Input,
                               Callback<JsonElement> response);

    @POST("/api/Master/VendorSearchAndSelect/UserId,EntityId,UserType")
    void vendorSearchAndSelect(@Query("UserId") String UserId,
                               @Query("EntityId") String EntityId,
                               @Query("UserType") String UserType,
                               @Body TypedInput Input,
                               Callback<JsonElement> response);

    @GET("/api/Interaction/GetEntity/UserId,EntityId,UserType")
    void getEntityInteractionDetails(@Query("UserId") String UserId,
                                     @Query("EntityId") String EntityId,
                                     @Query("UserType") String UserType,
                                     @Query("TenantId") String TenantId,
                                     Callback<JsonElement> response);

    @POST("/api/Inventory/MaterialIndent_SearchAndSelect/UserId,EntityId,UserType")
    void materialIndent_SearchAndSelect(@Query("UserId") String UserId,
                                        @Query("EntityId") String EntityId,
                                        @Query("UserType") String UserType,
                                        @Body TypedInput Input,
                                        Callback<JsonElement> response);

    /**
     * The query name is lowercase userId, unlike the UserId the other calls send. Query names go
     * out exactly as written, so the two are distinct keys. The path also lacks the /api prefix.
     */
    @GET("/ReissueToken/UserId")
    void reissueToken(@Query("userId") String userId,
                      Callback<JsonElement> response);

    /**
     * Takes only a body and the Callback, so the request has no query string.
     */
    @POST("/api/Login")
    void getLogin(@Body TypedInput Input,
                  Callback<JsonElement> response);
}
