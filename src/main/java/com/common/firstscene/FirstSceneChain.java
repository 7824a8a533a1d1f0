/*
 * Runs first-scene tasks one after another as a chain of interceptors. Each interceptor gets the
 * chain and must call process() once it is done, either at once or from a callback, to start the
 * next one. After the last one finishes, the chain clears its list and stops.
 */
package com.common.firstscene;

import com.common.common.utils.Logger;
import com.common.firstscene.chain.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class FirstSceneChain implements Interceptor.Chain{

    private int index = 0;
    private List<Interceptor> interceptors;
    private String TAG = "GameTask-FirstSceneChain";

    public FirstSceneChain(List<Interceptor> interceptors){
        this.interceptors = interceptors;
    }


    public void addInterceptor(Interceptor interceptor){
        if (interceptors == null){
            return;
        }
        interceptors.add(interceptor);
    }

    /**
     * 执行任务
     */
    @Override
    public void process() {
        if (interceptors == null || interceptors.isEmpty()){
            return;
        }
        if (index >= interceptors.size()){
            clearAllInterceptors();
            return;
        }
        // index moves forward before intercept runs, so a nested process() call from inside the
        // interceptor picks the next task, not the same one again. If an interceptor never calls
        // process(), the chain stops there.
        Interceptor interceptor = interceptors.get(index);
        index ++;
        interceptor.intercept(this);
    }


    /**
     * 所有任务完成，清除所有任务
     */
    private void clearAllInterceptors(){
        Logger.LogD(TAG,"所有任务执行完毕");
        // Setting the list to null makes any later process() or addInterceptor() call do nothing.
        interceptors.clear();
        interceptors=null;
    }

    public static class Builder {
        private List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public FirstSceneChain build() {
            // The chain keeps the builder's own list, so both share the same list.
            return new FirstSceneChain(interceptors);
        }
    }


}
