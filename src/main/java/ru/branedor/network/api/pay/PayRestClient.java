/*
 * Wraps PayApi so that callers get payment data as Observables while the local balance and
 * popular-user caches stay in step with the server. Each method builds its form fields with a
 * QueryBuilder, calls one PayApi endpoint and, where the reply carries a balance, writes it to
 * BalanceStorage in a doOnNext step. The shared state is the single eagerly built instance and its
 * restApi, which stays null until setupRestClient assigns it, so that setup must run before any
 * request.
 */
package ru.branedor.network.api.pay;

import java.util.ArrayList;

import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.PopularStorage;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.response.BalanceResponse;
import ru.branedor.network.api.pay.response.GiftsResponse;
import ru.branedor.network.api.pay.response.MethodsBecomePopularResponse;
import ru.branedor.network.api.pay.response.PurchaseResponse;
import ru.branedor.network.api.pay.response.SmsLiveResponse;
import ru.branedor.network.error.exception.QueryTypeNotImplementException;
import ru.branedor.network.util.TransformUtil;

import rx.Observable;

public class PayRestClient extends BaseRestClient {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static PayRestClient ourInstance = new PayRestClient();
    PayApi restApi;

    public static PayRestClient getInstance() {
        return ourInstance;
    }

    private PayRestClient() {
    }

    @Override
    protected void setupRestClient() {
        restApi = createApi(PayApi.class);
    }

    public Observable<BalanceResponse> sendGift(String userName, String gift,
                                                GiftPrivacyType privacy, String message) {
        QueryBuilder builder = new QueryBuilder()
                .put("username", userName)
                .put("gift", gift)
                .putNoSig("privacy", TransformUtil.getGiftPrivacyCode(privacy))
                .putNoSig("message", message)
                .useSession(true);
        // doOnNext stores the returned balance before downstream subscribers see the response, and
        // only when the request emits, so nothing is stored on error.
        return restApi.sendGift(builder.build()).doOnNext(response -> {
            BalanceStorage.getInstance().setBalance(response.getBalance());
        });
    }

    public Observable<ArrayList<User>> getSmsLive(int limit, QueryType type) {
        Observable<ArrayList<User>> observable = null;

        // ONLY_NETWORK fetches and refreshes both caches, ONLY_CACHE replays the stored users
        // without a request, and HYBRID is rejected.
        switch (type) {
            case ONLY_NETWORK:
                QueryBuilder builder = new QueryBuilder()
                        .useSession(true)
                        .useVersion(true)
                        .putNoSig("limit", limit);
                // Order matters: the balance is saved from the full response before map reduces it
                // to the user list, which is then cached in PopularStorage.
                observable = restApi.getSmsLive(builder.build())
                        .doOnNext(response -> BalanceStorage.getInstance().setBalance(response.getBalance()))
                        .map(response -> response.getPopularUsers())
                        .doOnNext(list -> PopularStorage.getInstance().setPopularUsers(list));
                break;
            case ONLY_CACHE:
                // Observable.just reads the storage now, at call time, so a later subscriber still
                // gets the list as it was here.
                observable = Observable.just(PopularStorage.getInstance().getPopularUsers());
                break;
            case HYBRID:
                // Thrown directly from this method, not delivered through an Observable's error
                // path.
                throw new QueryTypeNotImplementException();
            default:
                break;
        }
        return observable;
    }

    public Observable<Integer> getBalance() {
        QueryBuilder builder = new QueryBuilder()
                .useSession(true);
        // Reuses the /sms_live endpoint without limit or version fields and keeps only the balance
        // from its reply.
        return restApi.getSmsLive(builder.build())
                .map(smsLiveResponse -> smsLiveResponse.getBalance())
                .doOnNext(balance -> BalanceStorage.getInstance().setBalance(balance));
    }

    public Observable<MethodsBecomePopularResponse> getMethodsBecomePopular() {
        QueryBuilder builder = new QueryBuilder()
                .useSession(true);
        return restApi.getMethodsBecomePopular(builder.build());
    }

    public Observable<BalanceResponse> placeSmsLive() {
        QueryBuilder builder = new QueryBuilder()
                .useSession(true);
        return restApi.placeSmsLive(builder.build())
                .doOnNext(response -> BalanceStorage.getInstance().setBalance(response.getBalance()));
    }

    public Observable<GiftsResponse> getAvailableGifts(int limit) {
        QueryBuilder builder = new QueryBuilder()
                .useSession(true);
        return restApi.getAvailableGifts(builder.build());
    }

    public Observable<PurchaseResponse> postInAppPurchase(String purchase, String purchaseSignature) {
        QueryBuilder builder = new QueryBuilder()
                .useSession(true)
                .put("purchase", purchase)
                .putNoSig("purchase_sig", purchaseSignature);
        return restApi.postInAppPurchase(builder.build())
                .doOnNext(response -> BalanceStorage.getInstance().setBalance(response.getBalance()));
    }
}
