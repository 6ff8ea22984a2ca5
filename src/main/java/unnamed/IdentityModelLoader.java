/*
 * Glide model loader whose data is the model itself: buildLoadData keys the load with an ObjectKey
 * of the model and pairs it with a fetcher that hands that same object straight to the callback,
 * reporting a local source. handles accepts every model. The factory's build returns the shared
 * loader, and both singletons are cast to whatever type parameter the caller asks for, an
 * unchecked cast that works because one instance serves all types.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() {
    }

    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new ModelFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    private static class ModelFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        ModelFetcher(Model model) {
            this.model = model;
        }

        @Override
        public Class<Model> getDataClass() {
            return (Class<Model>) model.getClass();
        }

        /**
         * Nothing to cancel or release, because loadData completes within the call and opens no
         * resources.
         */
        @Override
        public void cancel() { }

        @Override
        public void cleanup() { }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Model> callback) {
            // Delivery is synchronous on the calling thread, so the callback has run before
            // loadData returns.
            callback.onDataReady((Model) model);
        }
    }

    public static class IdentityModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final IdentityModelLoaderFactory<?> INSTANCE = new IdentityModelLoaderFactory<>();

        @Deprecated
        public IdentityModelLoaderFactory() {
        }

        public static <T> IdentityModelLoaderFactory<T> getInstance() {
            return (IdentityModelLoaderFactory<T>) INSTANCE;
        }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return IdentityModelLoader.getInstance();
        }
    }
}
