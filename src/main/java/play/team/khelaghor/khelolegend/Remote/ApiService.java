/*
 * Retrofit interface with one call: sendNotification posts a Sender as a JSON body to the relative
 * path fcm/send and yields a Call of MyResponse.
 */
package play.team.khelaghor.khelolegend.Remote;

import play.team.khelaghor.khelolegend.Model.MyResponse;
import play.team.khelaghor.khelolegend.Model.Sender;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @Headers("Content-Type: application/json")
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body Sender body);
}
