/*
 * Declares every HTTP call the app makes as a Retrofit interface, grouped by feature. Paths are
 * relative to the base URL chosen in RetrofitInstance, and each method returns a Call that callers
 * enqueue. Some calls take a raw RequestBody and return a raw ResponseBody, so the caller builds
 * and parses that JSON itself, as PaymentActivity does. The rest use Gson through the shared
 * converter to map objects to and from JSON. Form calls send @Field values as an url-encoded body,
 * and @Query values go into the URL.
 */
package com.app.donghubap.util;

import com.app.donghubap.user.home.model.AddCommentRequest;
import com.app.donghubap.user.home.model.AllPointResponse;
import com.app.donghubap.user.home.model.ApiResponse;
import com.app.donghubap.user.home.model.BasicResponse;
import com.app.donghubap.user.home.model.ChatRoomMessage;
import com.app.donghubap.user.home.model.ChatroomDeleteByIdResponse;
import com.app.donghubap.user.home.model.ChatroomDeleteStatusResponse;
import com.app.donghubap.user.home.model.Comment;
import com.app.donghubap.user.home.model.ContentCompleteModel;
import com.app.donghubap.user.home.model.ContentDetail;
import com.app.donghubap.user.home.model.ContentDracinModel;
import com.app.donghubap.user.home.model.ContentGenre;
import com.app.donghubap.user.home.model.ContentMovieModel;
import com.app.donghubap.user.home.model.ContentPopulerModel;
import com.app.donghubap.user.home.model.ContentView;
import com.app.donghubap.user.home.model.DeleteCommentRequest;
import com.app.donghubap.user.home.model.DeleteCommentResponse;
import com.app.donghubap.user.home.model.EpisodeResponseNew;
import com.app.donghubap.user.home.model.NewContentResponse;
import com.app.donghubap.user.home.model.PopulerBannerResponse;
import com.app.donghubap.user.home.model.ResponseModelPaket;
import com.app.donghubap.user.home.model.ResponseViewModel;
import com.app.donghubap.user.home.model.Season;
import com.app.donghubap.user.home.model.ShowGenreModel;
import com.app.donghubap.user.home.model.StreamingResponse;
import com.app.donghubap.user.home.model.VideoData;
import com.app.donghubap.user.home.model.ViewProgress;
import com.app.donghubap.user.jadwal.model.JumatModel;
import com.app.donghubap.user.jadwal.model.KamisModel;
import com.app.donghubap.user.payment.model.SubscriptionRequest;
import com.app.donghubap.user.subscribed.model.SubscribedModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Callers get an implementation through
 * RetrofitInstance.getRetrofitInstance().create(ApiService.class).
 */
public interface ApiService {

    // Pengguna dan sesi
    @FormUrlEncoded
    @POST("api/users/register")
    Call<ServerResponseLogin> registerOrUpdateUser(@Field("uid") String uid, @Field("name") String name,
                                                   @Field("email") String email, @Field("photo_url") String photoUrl);

    @GET("api/maintenance")
    Call<ResponseBody> getMaintenanceStatus();

    @GET("api/points")
    Call<AllPointResponse> getAllPoints();

    /**
     * The caller builds the JSON body and reads the raw reply.
     */
    @POST("api/users/premium-status")
    Call<ResponseBody> getPremiumStatus(@Body RequestBody body);

    @GET("api/users/{user_id}")
    Call<ApiResponse> getUserData(@Path("user_id") String userId);

    // Streaming dan episode
    @GET("api/streaming/ad")
    Call<StreamingResponse> getStreamingUrl1(@Query("content_id") int contentId, @Query("season_number") int seasonNumber,
                                             @Query("episode_number") int episodeNumber, @Query("user_id") String userId);

    /**
     * Unlike getStreamingUrl1, the parameters come from a map; Retrofit rejects a map with a null
     * key or value when the call is built.
     */
    @GET("api/streaming")
    Call<StreamingResponse> getStreamingUrl(@QueryMap Map<String, String> params);

    @GET("api/contents/{content_id}/episodes")
    Call<List<Season>> getEpisode(@Path("content_id") int contentId, @Query("user_id") String userId);

    @GET("api/contents/{content_id}")
    Call<List<ContentDetail>> getContentDetail(@Path("content_id") int contentId);

    @POST("api/views")
    Call<ResponseViewModel> insertView(@Body ViewProgress viewProgress);

    // Progres tontonan
    @GET("api/progress/latest")
    Call<VideoData> getLatestVideo(@Query("content_id") int contentId, @Query("user_id") String userId);

    /**
     * This returns the same EpisodeResponseNew type as getHistory, so both replies are read
     * through getData.
     */
    @GET("api/progress/play")
    Call<EpisodeResponseNew> getPlayVideo(@Query("user_id") String userId, @Query("content_id") int contentId);

    /**
     * The body is a raw RequestBody, so its JSON keys are whatever the caller puts in.
     */
    @POST("api/progress/save")
    Call<BasicResponse> saveProgress(@Body RequestBody body);

    @GET("api/progress/history")
    Call<EpisodeResponseNew> getHistory(@Query("user_id") String userId);

    // Favorit
    @FormUrlEncoded
    @POST("api/favorites/add")
    Call<SubscribedModel> AddSubscribed(@Field("user_id") String userId, @Field("content_id") int contentId);

    /**
     * The reply uses the same SubscribedModel as AddSubscribed, which is read for success and
     * message.
     */
    @FormUrlEncoded
    @POST("api/favorites/delete")
    Call<SubscribedModel> DeleteSubscribed(@Field("user_id") String userId, @Field("content_id") int contentId);

    /**
     * The caller reads isStatus from this reply; success and message are read from the add and
     * delete calls.
     */
    @GET("api/favorites/status")
    Call<SubscribedModel> getFavoriteStatus(@Query("user_id") String userId, @Query("content_id") int contentId);

    /**
     * The reply is a bare JSON array of contents, and an empty array means no favourites.
     */
    @GET("api/favorites")
    Call<List<ContentPopulerModel>> getFavoriteList(@Query("user_id") String userId);

    // Beranda
    @GET("api/banner")
    Call<PopulerBannerResponse> getPopulerBanner(@Query("t") long timestamp);

    @GET("api/contents/complete")
    Call<List<ContentCompleteModel>> getContentComplete();

    @GET("api/contents/movie")
    Call<List<ContentMovieModel>> getContentMovie();

    @GET("api/contents/dracin")
    Call<List<ContentDracinModel>> getContentDracin();

    @GET("api/contents/populer")
    Call<List<ContentPopulerModel>> getContentPopuler();

    @GET("api/episodes/latest")
    Call<NewContentResponse<ContentView>> getLatestEpisodes();

    @GET("api/genres")
    Call<List<ContentGenre>> getContentGenres();

    @GET("api/contents")
    Call<List<ContentView>> getAllContent();

    /**
     * The ids go out as one query string, in whatever format the caller builds it.
     */
    @GET("api/contents/by-ids")
    Call<List<ShowGenreModel>> getContentByIds(@Query("ids") String contentIds);

    // Jadwal
    @GET("api/jadwal/kamis")
    Call<List<KamisModel>> getJadwalKamis();

    /**
     * The reply is parsed as JumatModel items, while the Thursday list uses KamisModel.
     */
    @GET("api/jadwal/jumat")
    Call<List<JumatModel>> getJadwalJumat();

    // Komentar
    @GET("api/comments")
    Call<List<Comment>> getComments(@Query("content_id") int contentId, @Query("page") int page);

    @POST("api/comments/add")
    Call<ResponseBody> addComment(@Body AddCommentRequest request);

    @POST("api/comments/delete")
    Call<DeleteCommentResponse> deleteComment(@Body DeleteCommentRequest request);

    // Paket dan pembayaran
    @GET("api/packages")
    Call<ResponseModelPaket> getPaket();

    /**
     * The reply is kept as raw text, so PaymentActivity can both check it for orderId and store it
     * whole in MidtransPrefs.
     */
    @POST("api/payment/create")
    Call<ResponseBody> createTransaction(@Body RequestBody body);

    @POST("api/payment/status")
    Call<ResponseBody> getTransactionStatus(@Body RequestBody body);

    /**
     * Gson serializes SubscriptionRequest by field name, so the body is {"user_id": …,
     * "package_name": …}.
     */
    @POST("api/subscription/update")
    Call<ApiResponse> fetchSubscriptionUpdate(@Body SubscriptionRequest request);

    // Chat room
    @GET("api/chat")
    Call<List<ChatRoomMessage>> getChatMessages();

    @POST("api/chat/send")
    Call<ChatRoomMessage> sendChat(@Body ChatRoomMessage message);

    /**
     * Both the message id and the requesting user id are sent; in ChatRoomActivityTest a long
     * press deletes only the user's own message.
     */
    @FormUrlEncoded
    @POST("api/chat/delete")
    Call<ChatroomDeleteStatusResponse> deleteChat(@Field("id") int chatId, @Field("user_id") String userId);

    /**
     * Lists chats deleted elsewhere, which ChatRoomActivityTest expects to be removed from the
     * Room cache.
     */
    @GET("api/chat/deleted")
    Call<ChatroomDeleteByIdResponse> getDeletedChats();
}
