/*
 * Fetches reference lists and a paged ranking of users, each through NetWork.post with the reply
 * parsed as a typed list. Every call follows one pattern: a fixed path, a body from params, listOf
 * for the element type, and a wrapper that forwards the list, or null on failure, to the matching
 * listener on the main thread. Requests queue behind any others on NetWork's single worker thread.
 */
package com.example.daji.myapplication.net;

import android.content.Context;

import com.example.daji.myapplication.entity.gr.CarType;
import com.example.daji.myapplication.entity.gr.Enterprise;
import com.example.daji.myapplication.entity.gr.TransportGood;
import com.example.daji.myapplication.entity.gr.TransportType;
import com.example.daji.myapplication.entity.gr.TruckType;
import com.example.daji.myapplication.entity.gr.User;
import com.example.daji.myapplication.entity.gr.UserType;

import java.util.List;

/**
 * 类型数据请求:会员类型,车辆类型,运货类型,货物类型,运输方式,物流企业,用户诚信
 */
public class TypeNetWork extends NetWork {

    /**
     * Every listener here may receive null for a failed request; an empty list means the server
     * had no entries.
     */
    public interface OnUserType {
        void onUserType(List<UserType> list);
    }

    public interface OnCarType {
        void onCarType(List<CarType> list);
    }

    public interface OnTransportGood {
        void onTransportGood(List<TransportGood> list);
    }

    public interface OnTruckType {
        void onTruckType(List<TruckType> list);
    }

    public interface OnTransportType {
        void onTransportType(List<TransportType> list);
    }

    public interface OnEnterprise {
        void onEnterprise(List<Enterprise> list);
    }

    public interface OnUserLever {
        void onUserLever(List<User> list);
    }

    public TypeNetWork(Context context) {
    }

    public void getUType(final OnUserType cb) {
        // There are no parameters, so the body is the empty object {} and the path alone picks the
        // list.
        post("ref/userTypes", params(), listOf(UserType.class), new OnBack<List<UserType>>() {
            @Override
            public void onBack(List<UserType> list) {
                cb.onUserType(list);
            }
        });
    }

    public void getCarType(final OnCarType cb) {
        // Same pattern as getUType; only the path, element class and listener differ.
        post("ref/carTypes", params(), listOf(CarType.class), new OnBack<List<CarType>>() {
            @Override
            public void onBack(List<CarType> list) {
                cb.onCarType(list);
            }
        });
    }

    public void getTransportGood(final OnTransportGood cb) {
        post("ref/transportGoods", params(), listOf(TransportGood.class), new OnBack<List<TransportGood>>() {
            @Override
            public void onBack(List<TransportGood> list) {
                cb.onTransportGood(list);
            }
        });
    }

    public void getTruckType(final OnTruckType cb) {
        post("ref/truckTypes", params(), listOf(TruckType.class), new OnBack<List<TruckType>>() {
            @Override
            public void onBack(List<TruckType> list) {
                cb.onTruckType(list);
            }
        });
    }

    public void getTranType(final OnTransportType cb) {
        // getTranType reads transportTypes, not transportGoods; the two paths differ by one word.
        post("ref/transportTypes", params(), listOf(TransportType.class), new OnBack<List<TransportType>>() {
            @Override
            public void onBack(List<TransportType> list) {
                cb.onTransportType(list);
            }
        });
    }

    public void getEnterprise(final OnEnterprise cb) {
        post("ref/enterprises", params(), listOf(Enterprise.class), new OnBack<List<Enterprise>>() {
            @Override
            public void onBack(List<Enterprise> list) {
                cb.onEnterprise(list);
            }
        });
    }

    //用户诚信,按诚信分从高到低,start/end 分页
    public void getUserLever(final OnUserLever cb, int start, int end) {
        // Only start and end are sent. The server decides the order of the list, and the entries
        // are parsed as full User objects.
        post("user/lever", params("start", start, "end", end), listOf(User.class), new OnBack<List<User>>() {
            @Override
            public void onBack(List<User> list) {
                cb.onUserLever(list);
            }
        });
    }
}
