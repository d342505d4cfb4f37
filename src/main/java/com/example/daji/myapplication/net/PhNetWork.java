/*
 * Wraps the server's information endpoints in typed calls. Each method builds a parameter map,
 * picks a path and a reply type, and hands them to NetWork.post, code or jude, forwarding the
 * parsed result to the caller's listener on the main thread. List calls return the parsed list, or
 * null on failure. Send, delete and order calls report success only when the server answers code
 * "1000". All requests share NetWork's single worker thread, so they run one after another in call
 * order.
 */
package com.example.daji.myapplication.net;

import android.content.Context;

import com.example.daji.myapplication.config.MyDataConfig;
import com.example.daji.myapplication.entity.IndexPrice;
import com.example.daji.myapplication.entity.Order;
import com.example.daji.myapplication.entity.Station;
import com.example.daji.myapplication.entity.Tender;
import com.example.daji.myapplication.entity.gr.MyCar;
import com.example.daji.myapplication.entity.ph.CarSource;
import com.example.daji.myapplication.entity.ph.ExpertLine;
import com.example.daji.myapplication.entity.ph.PhSource;
import com.example.daji.myapplication.entity.ph.RailwayGoods;
import com.example.daji.myapplication.entity.ph.TruckSource;

import java.util.List;

/**
 * 信息请求:车源,货源,专线,铁路,招标,我的车辆,订单,指数,车站
 * 列表的 type: "1" = 该用户发布的, "2" = 全部;start/end 为分页窗口
 */
public class PhNetWork extends NetWork {

    /**
     * Each listener receives null when the request failed or the reply could not be parsed; an
     * empty list is a real answer from the server.
     */
    public interface OnGetCar {
        void onGetCar(List<CarSource> list);
    }

    public interface OnGetTruck {
        void onGetTruck(List<TruckSource> list);
    }

    public interface OnGetExpert {
        void onGetExpert(List<ExpertLine> list);
    }

    public interface OnGetMyCar {
        void onGetMyCar(List<MyCar> list);
    }

    public interface OnGetOrder {
        void onGetOrder(List<Order> list);
    }

    public interface OnGetPrice {
        void onGetPrice(List<IndexPrice> list);
    }

    public interface OnGetTender {
        void onGetTender(List<Tender> list);
    }

    public interface OnGetStation {
        void onGetStation(List<Station> list);
    }

    public interface OnGetTrain {
        void onGetTrain(List<RailwayGoods> list);
    }

    public interface OnGetPh {
        void onGetPh(PhSource source);
    }

    public PhNetWork(Context context) {
    }

    public void getCar(String userId, String type, final OnGetCar cb, int start, int end) {
        // Sends user_id, type, start and end; CarFragment passes a null user, "2" and the window 0
        // to 15. The reply is parsed straight into a List<CarSource>.
        post("car/list", params("user_id", userId, "type", type, "start", start, "end", end), listOf(CarSource.class), new OnBack<List<CarSource>>() {
            @Override
            public void onBack(List<CarSource> list) {
                cb.onGetCar(list);
            }
        });
    }

    public void getTruck(String userId, String type, final OnGetTruck cb, int start, int end) {
        // Same body shape as getCar, against the goods list.
        post("truck/list", params("user_id", userId, "type", type, "start", start, "end", end), listOf(TruckSource.class), new OnBack<List<TruckSource>>() {
            @Override
            public void onBack(List<TruckSource> list) {
                cb.onGetTruck(list);
            }
        });
    }

    public void getExpert(String userId, String type, final OnGetExpert cb, int start, int end) {
        post("expert/list", params("user_id", userId, "type", type, "start", start, "end", end), listOf(ExpertLine.class), new OnBack<List<ExpertLine>>() {
            @Override
            public void onBack(List<ExpertLine> list) {
                cb.onGetExpert(list);
            }
        });
    }

    public void getMyCar(String userId, final OnGetMyCar cb) {
        // The type is always "1", so only the given user's vehicles come back, and there is no
        // paging window.
        post("mycar/list", params("user_id", userId, "type", "1"), listOf(MyCar.class), new OnBack<List<MyCar>>() {
            @Override
            public void onBack(List<MyCar> list) {
                cb.onGetMyCar(list);
            }
        });
    }

    public void getTender(OnGetTender cb) {
        // getTender and getMyTender differ only in user id and type, and both go through tenders.
        // The listener comes first in getMyTender's argument order.
        tenders(null, "2", cb);
    }

    public void getMyTender(OnGetTender cb, String userId) {
        tenders(userId, "1", cb);
    }

    private void tenders(String userId, String type, final OnGetTender cb) {
        post("tender/list", params("user_id", userId, "type", type), listOf(Tender.class), new OnBack<List<Tender>>() {
            @Override
            public void onBack(List<Tender> list) {
                cb.onGetTender(list);
            }
        });
    }

    public void getTrain(OnGetTrain cb) {
        trains(null, "2", cb);
    }

    public void getMyTrain(OnGetTrain cb) {
        // Reads the logged-in user directly, so MyDataConfig.user must be set before this is
        // called; with no user the call throws before any request is made.
        trains(MyDataConfig.user.getId(), "1", cb);
    }

    private void trains(String userId, String type, final OnGetTrain cb) {
        post("train/list", params("user_id", userId, "type", type), listOf(RailwayGoods.class), new OnBack<List<RailwayGoods>>() {
            @Override
            public void onBack(List<RailwayGoods> list) {
                cb.onGetTrain(list);
            }
        });
    }

    public void getPrice(final OnGetPrice cb) {
        // params() is an empty map, so the body is {} and only the path selects the data.
        post("ref/prices", params(), listOf(IndexPrice.class), new OnBack<List<IndexPrice>>() {
            @Override
            public void onBack(List<IndexPrice> list) {
                cb.onGetPrice(list);
            }
        });
    }

    public void getStation(final OnGetStation cb) {
        post("ref/stations", params(), listOf(Station.class), new OnBack<List<Station>>() {
            @Override
            public void onBack(List<Station> list) {
                cb.onGetStation(list);
            }
        });
    }

    //按出发地/目的地(省,市,县)查车源,货源,专线;空值 = 不限
    public void getPh(String outProvince, String outCity, String outCounty, String desProvince, String desCity, String desCounty, String userId, final OnGetPh cb) {
        // Seven fields go in one body. The reply is a single PhSource object, not a list, so the
        // type passed is PhSource.class rather than listOf.
        post("ph/search", params("out_province", outProvince, "out_city", outCity, "out_county", outCounty,
                "des_province", desProvince, "des_city", desCity, "des_county", desCounty, "user_id", userId), PhSource.class, new OnBack<PhSource>() {
            @Override
            public void onBack(PhSource source) {
                cb.onGetPh(source);
            }
        });
    }

    //code: "1" = 修改(按id),其它 = 新发布
    public void sendCar(CarSource car, OnJude cb, String code) {
        // The entity goes under "data" beside "code", and the listener gets true only for a reply
        // code of "1000".
        jude("car/send", params("code", code, "data", car), cb);
    }

    public void sendTruck(TruckSource truck, OnJude cb, String code) {
        jude("truck/send", params("code", code, "data", truck), cb);
    }

    public void sendExpert(ExpertLine expert, OnJude cb, String code) {
        jude("expert/send", params("code", code, "data", expert), cb);
    }

    public void sendRailGoods(RailwayGoods rail, OnJude cb, String code) {
        jude("train/send", params("code", code, "data", rail), cb);
    }

    public void sendTender(Tender tender, OnJude cb, String code) {
        jude("tender/send", params("code", code, "data", tender), cb);
    }

    public void sendMyCar(MyCar car, OnCode cb, String code) {
        // Unlike the other send methods, this one uses code, so the listener receives the raw
        // reply code, or "9999" on failure, instead of a boolean.
        code("mycar/send", params("code", code, "data", car), cb);
    }

    public void delCar(String id, OnJude cb) {
        // Delete calls send only the id; success again means a reply code of "1000".
        jude("car/del", params("id", id), cb);
    }

    public void delTruck(String id, OnJude cb) {
        jude("truck/del", params("id", id), cb);
    }

    public void delExpert(String id, OnJude cb) {
        jude("expert/del", params("id", id), cb);
    }

    public void delMyTrain(String id, OnJude cb) {
        jude("train/del", params("id", id), cb);
    }

    public void delTender(String id, OnJude cb) {
        jude("tender/del", params("id", id), cb);
    }

    public void delMyCar(String id, OnJude cb) {
        jude("mycar/del", params("id", id), cb);
    }

    public void sendOrder(Order order, OnJude cb) {
        // There is no code field here, only the order under "data".
        jude("order/send", params("data", order), cb);
    }

    //该用户提交的和需要他处理的订单,含车源与货源
    public void getOrder(String userId, final OnGetOrder cb, int start, int end) {
        // Works like the source lists but has no type field; paging still uses start/end.
        post("order/list", params("user_id", userId, "start", start, "end", end), listOf(Order.class), new OnBack<List<Order>>() {
            @Override
            public void onBack(List<Order> list) {
                cb.onGetOrder(list);
            }
        });
    }

    //status: "1" 接受, "2" 拒绝, "3" 完成
    public void changeOrder(String orderId, String status, OnJude cb) {
        // For example, changeOrder(id, "1", cb) asks the server to accept; any reply other than
        // code "1000" reaches cb as false.
        jude("order/status", params("id", orderId, "status", status), cb);
    }

    //type: "0" 提交者的评论, "1" 处理者的评论
    public void commentOrder(String orderId, String type, String message, OnJude cb) {
        jude("order/comment", params("id", orderId, "type", type, "message", message), cb);
    }

    //有新的待处理订单时为 true
    public void getNewOrder(String userId, OnJude cb) {
        // The answer goes through the same code check, so a failed request reads as no new orders.
        jude("order/new", params("user_id", userId), cb);
    }
}
