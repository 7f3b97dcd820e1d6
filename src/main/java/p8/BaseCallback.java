package p8;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A Retrofit callback split into success with the body and one error path.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isCancel()) {
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onError(Throwable t);

    public boolean isCancel() {
        return false;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isCancel()) {
            return;
        }
        onError(t);
    }
}
