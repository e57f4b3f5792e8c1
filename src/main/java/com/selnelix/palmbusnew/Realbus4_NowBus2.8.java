package com.selnelix.palmbusnew;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.selnelix.sql.RealbuszdMessageEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realbus4_NowBus2 extends Activity implements View.OnClickListener{
	/**
	 * Row views for the two directions. Each refresh clears and refills one of them.
	 */
	LinearLayout list_layout,list_layout2;//上行 下行显示视图
	List<RealbuszdMessageEntity> zdlistfan;
	/**
	 * 0 selects the up direction and 1 the down direction. It is static, so every instance of this
	 * activity shares one value.
	 */
	private static int flag;
	
	//车辆id 对应的站点
	private Map<Integer,String> Allterlist;
	//获取所有车辆id
	private List<Integer> listCarID2;
	
	/**********************************************
	 * 功能：站点 车辆数据组装 上行
	 * @param i 当前站点
	*********************************************/
	private void getRefreahUIList(int i,List<Map> carlist,List<RealbuszdMessageEntity> list){
		// Rebuilds list_layout for station i from the live bus entries in carlist. Each entry must
		// hold a "stopdis" map and a "terminal" map.
		Map carMap;
		String stopdis;//公交车辆数据
		String terdis;//公交车辆终点站点
		//存储公交车辆距离
		List<Integer> listdis = new ArrayList();
		//存储公交车辆数据站点距离
		List<Integer> listTer = new ArrayList();
		//存储差值Position
		List<Integer> listiCar = new ArrayList();		
		//存储站点距离与车辆站点相对距离
		Map<Integer, String> maplist = new HashMap();
		//存储索引与车辆站点相对距离
		Map<Integer, String> maplist2 = new HashMap();
			for(int b=0;b<carlist.size();b++){
			carMap = carlist.get(b);
			//得到站点车距
			Map<String,String> map1=(Map<String, String>) carMap.get("stopdis");
			// A missing "stopdis" entry throws NullPointerException, and a non-numeric value
			// throws NumberFormatException before any view is touched.
			stopdis= map1.get("stopdis").toString();
			Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
			terdis= mapter.get("terminal").toString();
			
			// A reported distance of 0 is counted as 1, so a bus that is at the station is placed
			// one station before i (index i-1), not on i itself.
			if(Integer.parseInt(stopdis)==0){
				stopdis="1";			
			}
			listdis.add(Integer.parseInt(stopdis));
			if(flag ==0){
				// The bus's station index is i minus stopdis. For example, i=10 and stopdis=3
				// gives 7. Both flag branches compute the same value, and it goes negative when
				// stopdis is greater than i.
				listiCar.add(i-Integer.parseInt(stopdis));
			}else{
				listiCar.add(i-Integer.parseInt(stopdis));
			}
			//存储站点距离与车辆站点相对距离
			maplist.put(Integer.parseInt(stopdis),terdis);
			}
			//车距列表的最后索引
			int p=0;
			p=p+listdis.size();
			// p1 drops by one for each bus drawn before i. Each bus is matched once only if
			// carlist is ordered by ascending stopdis, so the farthest bus, at the lowest index,
			// is found at e==p1.
			int p1=p-1;
			// This walks backwards, so when two buses share a station index, maplist2 keeps the
			// terminal of the earlier carlist entry. listTer ends up in reverse carlist order.
			for(int b=listiCar.size()-1;b>=0;b--){
				carMap = carlist.get(b);
				listTer.add(listiCar.get(b));
				Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
				terdis= mapter.get("terminal").toString();
				//存储index与车辆站点相对距离
				maplist2.put(listiCar.get(b),terdis);
			}		
			
			//判断是否为本站点的车 true 不是 false 本站点
			boolean iTercar = false;
			//获取全部站点车辆id
			List<Integer> listCar = new ArrayList();
			//计算车辆数据 站点号是否一致
			for(int i1=0;i1<listCarID2.size();i1++){
				//判断多辆车
				for(int i2=0;i2<listdis.size();i2++){
					// An id goes into listCar only if its entry in Allterlist equals no bus's
					// terminal. If carlist is empty, the inner loop never runs and iTercar keeps
					// the previous id's result (false for the first id).
					if(maplist.get(listdis.get(i2)).equals(Allterlist.get(listCarID2.get(i1)))){
						iTercar=false;
						break;
					}else{
						iTercar=true;
					}
					if(i2==listdis.size()-1){
						iTercar=true;
					}
				}
				if(iTercar==true){
					listCar.add(listCarID2.get(i1));
				}			
			}
			//输出没有站点数据的车辆
			for(int c=0;c<listCar.size();c++){
					Log.e("for", "---------\u5168\u90e8\u7ad9\u70b9\u8f66\u8f86\u7ad9\u70b92:"+Allterlist.get(listCar.get(c)));
			}
			
			// Old views are cleared first so each refresh rebuilds the row instead of appending to
			// it. The addView calls that follow request the new layout.
			list_layout.removeAllViewsInLayout();
			if(flag ==0){//上行
				// When the current station is the last one, every earlier station shows a bus or a
				// green dot, and the current one gets the red marker.
				if(i==list.size()-1){//整数点 
					for(int p2=0;p2<list.size();p2++){
						if(p2!=i){
							boolean  iscolor=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout.addView(getViewCar(list.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor=false;
									break;
								}
							}
							if(iscolor){
								list_layout.addView(getViewColor(list.get(p2),p2));//绿点
							}
						}else{
							list_layout.addView(getView2colorclick(list.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					// Stations before the current one show a bus found by distance, or a green
					// dot.
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout.addView(getViewCar(list.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor=false;
								break;
							}
						}						
						if(iscolor){
							list_layout.addView(getViewColor(list.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					// From the current station on, buses come from listCar instead of distances,
					// and the last station always gets the terminal view.
					for(int p2=i;p2<list.size();p2++){
						if(p2< list.size()-1){						
							boolean  iscolor=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int e2=0;e2<listTer.size();e2++){	
									// A bus whose terminal matches any entry in maplist2 is
									// skipped for this station. Ids below i are passed over, and
									// an id n is drawn at station n-1.
									if (maplist2.get(listTer.get(e2)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){		
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout.addView(getViewColorClick2(list.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+Allterlist.get(listCar.get(e))+"-----"+Allterlist.get(listCarID2.get(e)));
											list_layout.addView(getViewColorClick2(list.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor=false;
											break;
										}
									}								
								}		
								if(!iscolor){
									break;
								}
							}	
							p3=p4;
							// With no bus drawn, the current station gets its own marker and later
							// stations get a plain dot.
							if(iscolor){
								if(p2==i){
									list_layout.addView(getViewColorClick(list.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout.addView(getView(list.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==list.size()-1){
							list_layout.addView(getView2(list.get(p2),p2));//终点站
						}			
					}
						
				}				
			}
			
			if(flag ==1){//下行				
				// The down direction is indexed into zdlistfan instead of the list argument, so i
				// must be a valid index in zdlistfan.
				if(i==zdlistfan.size()-1){//整数点 
					for(int p2=0;p2<zdlistfan.size();p2++){
						if(p2!=i){
							boolean  iscolor2=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor2=false;
									break;
								}
							}
							if(iscolor2){
								list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
							}
						}else{
							list_layout.addView(getView2colorclick(zdlistfan.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor2=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor2=false;
								break;
							}
						}						
						if(iscolor2){
							list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<zdlistfan.size();p2++){
						if(p2< zdlistfan.size()-1){						
							boolean  iscolor2=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int e2=0;e2<listTer.size();e2++){	
									if (maplist2.get(listTer.get(e2)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){	
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor2=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+listCar.get(e)+"-----"+p2);
											list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor2=false;
											break;
										}
									}								
								}		
								if(!iscolor2){
									break;
								}
							}	
							p3=p4;
							if(iscolor2){
								if(p2==i){
									list_layout.addView(getViewColorClick(zdlistfan.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout.addView(getView(zdlistfan.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==zdlistfan.size()-1){
							list_layout.addView(getView2(zdlistfan.get(p2),p2));//终点站
						}			
					}
						
				}	
			}	

			// Scrolling is set only after the row has been fully rebuilt.
			getScrollChange(i);
	}
	
	/**********************************************
	 * 功能：站点 车辆数据组装 下行
	 * @param i 当前站点
	*********************************************/
	private void getRefreahUIList2(int i,List<Map> carlist,List<RealbuszdMessageEntity> list){
		// Same assembly as getRefreahUIList, but the up direction is drawn into list_layout2 with
		// that layout's view builders.
		Map carMap;
		String stopdis;//公交车辆数据
		String terdis;//公交车辆终点站点
		//存储公交车辆距离
		List<Integer> listdis = new ArrayList();
		//存储公交车辆数据站点距离
		List<Integer> listTer = new ArrayList();
		//存储差值Position
		List<Integer> listiCar = new ArrayList();		
		//存储站点距离与车辆站点相对距离
		Map<Integer, String> maplist = new HashMap();
		//存储索引与车辆站点相对距离
		Map<Integer, String> maplist2 = new HashMap();
			for(int b=0;b<carlist.size();b++){
			carMap = carlist.get(b);
			//得到站点车距
			Map<String,String> map1=(Map<String, String>) carMap.get("stopdis");
			stopdis= map1.get("stopdis").toString();
			Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
			terdis= mapter.get("terminal").toString();
			
			if(Integer.parseInt(stopdis)==0){
				stopdis="1";			
			}
			listdis.add(Integer.parseInt(stopdis));
			if(flag ==0){
				listiCar.add(i-Integer.parseInt(stopdis));
			}else{
				listiCar.add(i-Integer.parseInt(stopdis));
			}
			//存储站点距离与车辆站点相对距离
			maplist.put(Integer.parseInt(stopdis),terdis);
			}
			//车距列表的最后索引
			int p=0;
			p=p+listdis.size();
			int p1=p-1;
			for(int b=listiCar.size()-1;b>=0;b--){
				carMap = carlist.get(b);
				listTer.add(listiCar.get(b));
				Map<String,String> mapter=(Map<String, String>) carMap.get("terminal");
				terdis= mapter.get("terminal").toString();
				//存储index与车辆站点相对距离
				maplist2.put(listiCar.get(b),terdis);
			}		
			
			//判断是否为本站点的车 true 不是 false 本站点
			boolean iTercar = false;
			//获取全部站点车辆id
			List<Integer> listCar = new ArrayList();
			//计算车辆数据 站点号是否一致
			for(int i1=0;i1<listCarID2.size();i1++){
				//判断多辆车
				for(int i2=0;i2<listdis.size();i2++){
					if(maplist.get(listdis.get(i2)).equals(Allterlist.get(listCarID2.get(i1)))){
						iTercar=false;
						break;
					}else{
						iTercar=true;
					}
					if(i2==listdis.size()-1){
						iTercar=true;
					}
				}
				if(iTercar==true){
					listCar.add(listCarID2.get(i1));
				}			
			}
			//输出没有站点数据的车辆
			for(int c=0;c<listCar.size();c++){
					Log.e("for", "---------\u5168\u90e8\u7ad9\u70b9\u8f66\u8f86\u7ad9\u70b92:"+Allterlist.get(listCar.get(c)));
			}
			
			// Only list_layout2 is cleared here.
			list_layout2.removeAllViewsInLayout();
			if(flag ==0){//上行
				if(i==list.size()-1){//整数点 
					for(int p2=0;p2<list.size();p2++){
						if(p2!=i){
							boolean  iscolor=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout2.addView(getViewCar2(list.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor=false;
									break;
								}
							}
							if(iscolor){
								list_layout2.addView(getViewColor2(list.get(p2),p2));//绿点
							}
						}else{
							list_layout2.addView(getView2colorclick2(list.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout2.addView(getViewCar2(list.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor=false;
								break;
							}
						}						
						if(iscolor){
							list_layout2.addView(getViewColor2(list.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<list.size();p2++){
						if(p2< list.size()-1){						
							boolean  iscolor=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int e2=0;e2<listTer.size();e2++){	
									if (maplist2.get(listTer.get(e2)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){		
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout2.addView(getViewColorClick22(list.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+Allterlist.get(listCar.get(e))+"-----"+Allterlist.get(listCarID2.get(e)));
											list_layout2.addView(getViewColorClick22(list.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor=false;
											break;
										}
									}								
								}		
								if(!iscolor){
									break;
								}
							}	
							p3=p4;
							if(iscolor){
								if(p2==i){
									list_layout2.addView(getViewColorClick2(list.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout2.addView(getView_2(list.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==list.size()-1){
							list_layout2.addView(getView22(list.get(p2),p2));//终点站
						}			
					}
						
				}				
			}
			
			if(flag ==1){//下行				
				if(i==zdlistfan.size()-1){//整数点 
					for(int p2=0;p2<zdlistfan.size();p2++){
						if(p2!=i){
							boolean  iscolor2=true;
							for(int e=p1;e>=0;e--){
								if(p2==i-listdis.get(e)){
									list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
									p1=p1-1;
									iscolor2=false;
									break;
								}
							}
							if(iscolor2){
								list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
							}
						}else{
							list_layout.addView(getView2colorclick(zdlistfan.get(p2),p2));//车所在点+红色点点
						}
					}
				}else{
					for(int p2=0;p2<i;p2++){	
						boolean  iscolor2=true;
						for(int e=p1;e>=0;e--){
							if(p2==i-listdis.get(e)){							
								list_layout.addView(getViewCar(zdlistfan.get(p2),p2,maplist.get(listdis.get(e))));
								p1=p1-1;
								iscolor2=false;
								break;
							}
						}						
						if(iscolor2){
							list_layout.addView(getViewColor(zdlistfan.get(p2),p2));//绿点
						}
					}
					int p3=0;					
					for(int p2=i;p2<zdlistfan.size();p2++){
						if(p2< zdlistfan.size()-1){						
							boolean  iscolor2=true;
							//下一个站点开始查找的车辆位置
							int p4=p3;
							for(int e=p3;e<listCar.size();e++){
								//判断终点站点 小于当前车辆站点 不添加
								for(int e2=0;e2<listTer.size();e2++){	
									if (maplist2.get(listTer.get(e2)).equals(Allterlist.get(listCar.get(e)))== true){
										break;
									}else if(listCar.get(e)<i){	
										continue;
									}			
									//车辆在下一站 显示车辆轨迹图标
									if(p2 == i && i==listCar.get(e)-1){
										list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),true));
										p4=e+1;
										iscolor2=false;
										break;
									}else{
										if(p2==listCar.get(e)-1){
											Log.e("-----------busnocolor", "-----------"+listCar.get(e)+"-----"+p2);
											list_layout.addView(getViewColorClick2(zdlistfan.get(p2),p2,Allterlist.get(listCar.get(e)),false));
											p4=e+1;
											iscolor2=false;
											break;
										}
									}								
								}		
								if(!iscolor2){
									break;
								}
							}	
							p3=p4;
							if(iscolor2){
								if(p2==i){
									list_layout.addView(getViewColorClick(zdlistfan.get(p2),p2));//车所在点+绿色点点
								}else{
									list_layout.addView(getView(zdlistfan.get(p2),p2));//显示绿点	
								}								
							}							
						}else if(p2==zdlistfan.size()-1){
							list_layout.addView(getView2(zdlistfan.get(p2),p2));//终点站
						}			
					}
						
				}	
			}	

			getScrollChange(i);
	}
	
	
}
