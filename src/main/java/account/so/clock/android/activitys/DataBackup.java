/*
 * Backs up the app's clock, log and account data to XML files in external storage, and restores
 * them into the app database. backupAll calls three exporters. Each one writes a timestamped file,
 * stores its path in Preferences and returns the path. backupAll then writes an index file,
 * data_bak.txt, that lists the three paths. restoreAll reads that index through loadBackupInfo,
 * parses the clock file itself, then calls restoreAccounts and restoreBlogs, and each parser saves
 * one model object per body element through its DAO. The shared flag restoreFailed records any
 * parse error across all three steps, and it picks the final message.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.database.CategoryDao;
import account.so.clock.android.database.ClockEntryDao;
import account.so.clock.android.database.ClockInfoManager;
import account.so.clock.android.database.MemoDao;
import account.so.clock.android.database.MusicManager;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.data.model.Category;
import account.so.clock.android.data.model.ClockDetail;
import account.so.clock.android.data.model.ClockMusic;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.b.SettingsStore;
import account.so.util.file.FileUtil;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;
import account.so.util.helpers.Preferences;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static methods. The only state shared between calls is restoreFailed, which
 * restoreAll resets and the three restore parsers set.
 */
public final class DataBackup {
	
	/** Set when a backup file fails to parse during restoreAll. */
	private static boolean restoreFailed = false;

	/**
	 * Runs the three exporters in the order logs, clocks, accounts, then writes the index that
	 * restoreAll later reads. It returns nothing; the user sees the outcome only through a dialog.
	 */
	public static void backupAll(Context context){
		if(FileUtil.isExternalStorageMounted()){
			// Each exporter returns "" when storage is not mounted, so an empty path can end up in
			// the index if storage goes away between calls.
			String path_blog = backupBlogs(context);
			
			//backup clock
			String path_clock= exportClocks(context);
			
			// The index is a small XML document without a declaration; with paths A, B and C it
			// reads
			// <data><logbak>A</logbak><clockbak>B</clockbak><accountbak>C</accountbak></data>. The
			// paths are inserted as they are, without escapeXml.
			StringBuilder sb_path = new StringBuilder();			
			sb_path.append("<data>");
			sb_path.append("<logbak>"+path_blog+"</logbak>");
			sb_path.append("<clockbak>"+path_clock+"</clockbak>");
			
			//backup accounts
			String path_account = exportAccounts(context);
			sb_path.append("<accountbak>"+path_account+"</accountbak>");
			sb_path.append("</data>");
			
			// This is the same path that loadBackupInfo reads. Any old index is deleted first,
			// then a new one is saved under the same file name through saveToBlogDir.
			String path_file = Environment.getExternalStorageDirectory().getPath() + "/"+FileUtil.DIR_NAME+"/Blog/data_bak.txt";
			if(FileUtil.isReadable(path_file)){
				FileUtil.deleteFile(path_file);
			}
			// getBytes() encodes with the platform default charset, and the readers decode with
			// new String(b) using that same default.
			FileUtil.saveToBlogDir("data_bak.txt", sb_path.toString().getBytes());
			
			// The dialog lists the three returned file paths, one per line.
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), "数据备份地址:\r\n" + path_blog + "\r\n" + path_clock + "\r\n" + path_account, null);
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法导出", null);
		}
	}
	
	/**
	 * Restores clocks and their music links, then account records, memos and categories, then log
	 * entries, and finally shows one message chosen by restoreFailed. Data is added through each
	 * DAO's save and nothing is cleared beforehand.
	 */
	public static void restoreAll(Context context){
		// Reset before every restore, because the flag is static and would otherwise carry over a
		// failure from an earlier run.
		restoreFailed = false;
		if(FileUtil.isExternalStorageMounted()){
			// The index supplies the fallback path for each of the three backup files.
			FeedbackInfo info = loadBackupInfo();
			if(info!=null){
				
				// If storage is gone at this point, the clock step is skipped with a message, and
				// the account and blog steps still run and check storage themselves.
				if(FileUtil.isExternalStorageMounted()){
					SQLiteDatabase db = AccountDbHelper.getDatabase(context);
					
					// A path from SettingsStore takes precedence. The clockbak path from the
					// index, held in info.link, is used only when that path is null or empty.
					String path_clock_file = SettingsStore.getBakClockFile(context);
					if((path_clock_file==null || path_clock_file.equals("")) && info!=null){
						path_clock_file = info.link;
					}
					// A missing or unreadable file is skipped silently: restoreFailed stays
					// unchanged and no clocks are restored.
					if(path_clock_file!=null && FileUtil.isReadable(path_clock_file)){
						byte[] b = FileUtil.readFile(path_clock_file);
						if(b!=null){
							// The bytes are decoded with the platform default charset before
							// parsing. Because the parser then reads characters, the UTF-8
							// declaration in the file does not control decoding.
							String xmls = new String(b);
							
							try{
								// An empty file is treated as nothing to restore, not as a
								// failure.
								if(!xmls.equals("")){
									StringReader sr = new StringReader(xmls);
									InputSource is = new InputSource(sr);
									DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
									try{
										// reject DOCTYPE declarations so no external entities are resolved
										dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
									}catch(ParserConfigurationException unsupported){
										// the parser does not support this feature
									}
									DocumentBuilder db_xml = dbf.newDocumentBuilder();
									// DOM parsing reads the whole file before anything is saved.
									// Malformed XML therefore saves no clocks, while an exception
									// thrown later inside the loop keeps the rows already saved.
									Document document = db_xml.parse(is);
									Element element = document.getDocumentElement();
									NodeList nodes = null;
									if(element!=null){
										// Only the direct children of the root element are
										// examined. Whitespace between elements shows up here as
										// text nodes named #text, which none of the checks below
										// match.
										nodes = element.getChildNodes();
									}
									if(nodes!=null && nodes.getLength()>0){
										for(int i=0;i<nodes.getLength();i++){
											Node node = nodes.item(i);
											if(node!=null){
												// Tag names are lowercased before comparison, so
												// <Clock> and <clock> are both accepted.
												if(node.getNodeName().toLowerCase().equals("clock")){
													NodeList nodes_clocks = node.getChildNodes();
													if(nodes_clocks!=null && nodes_clocks.getLength()>0){
														for(int x=0;x<nodes_clocks.getLength();x++){
															Node node_clocks = nodes_clocks.item(x);
															if(node_clocks!=null){
																// Each body element under clock becomes one
																// ClockDetail.
																if(node_clocks.getNodeName().toLowerCase().equals("body")){
																	NodeList child_clocks = node_clocks.getChildNodes();
																	if(child_clocks!=null && child_clocks.getLength()>0){
																		// A new object is created for every body element
																		// that has any child nodes. Fields whose tag is
																		// absent keep the ClockDetail defaults, and the
																		// object is saved even if no tag matched.
																		ClockDetail clock = new ClockDetail();
																		for(int y=0;y<child_clocks.getLength();y++){
																			// Each child is checked against the known tag names.
																			// Unknown tags and text nodes are ignored, and if a
																			// tag appears twice the later value overwrites the
																			// earlier one.
																			if(child_clocks.item(y).getNodeName().toLowerCase().equals("id")){
																				clock.id = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("title")
																				||child_clocks.item(y).getNodeName().toLowerCase().equals("name")){
																				// Both title and name fill the same field, so older
																				// files that use name still restore.
																				clock.title = child_clocks.item(y).getTextContent();
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("info")){
																				clock.info = child_clocks.item(y).getTextContent();
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("actionid")){
																				clock.actionId = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("class")){
																				clock.clazz = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("clockcount")){
																				clock.clockCount = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("clocktimelong")){
																				clock.clockTimeLong = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("year")){
																				clock.year = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("month")){
																				clock.month = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("day")){
																				clock.day = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("hour")){
																				clock.hour = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("minite")){
																				// The tag is spelled minite, matching what
																				// exportClocks writes. Renaming it on only one side
																				// would leave minute at its default after a restore.
																				clock.minute = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("second")){
																				clock.second = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("yearex")){
																				clock.yearEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("monthex")){
																				clock.monthEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("dayex")){
																				clock.dayEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("hourex")){
																				clock.hourEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("miniteex")){
																				clock.minuteEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("secondex")){
																				clock.secondEx = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("flag")){
																				clock.flag = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("interver")){
																				clock.interval = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("istiqian")){
																				clock.isTiQian = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("tiqiantime")){
																				clock.tiQianTime = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("des")){
																				clock.des = child_clocks.item(y).getTextContent();
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("musicid")){
																				clock.musicId = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("musicindex")){
																				clock.musicIndex = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("musicname")){
																				clock.musicName = child_clocks.item(y).getTextContent();
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("musicplaytype")){
																				clock.musicPlayType = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("wkday")){
																				clock.weekDay = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("type")){
																				clock.type = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("shock")){
																				clock.shock = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("status")){
																				clock.status = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}else if(child_clocks.item(y).getNodeName().toLowerCase().equals("timecount")){
																				clock.timeCount = NumberUtil.parseIntSafe(child_clocks.item(y).getTextContent());
																			}
																		}
																		// Saved as soon as its body element is done, using
																		// the same database handle for every row of this
																		// file.
																		ClockInfoManager.save(clock, db);
																	}
																}
															}
														}
													}
												}else if(node.getNodeName().toLowerCase().equals("musicinfo")){
													// musicinfo holds the ClockMusic rows. They link a
													// clock by clockid, and each is read and saved the
													// same way as the clocks.
													NodeList nodes_music = node.getChildNodes();
													if(nodes_music!=null && nodes_music.getLength()>0){
														for(int x=0;x<nodes_music.getLength();x++){
															Node node_music = nodes_music.item(x);
															if(node_music!=null){
																if(node_music.getNodeName().toLowerCase().equals("body")){
																	NodeList child_musics = node_music.getChildNodes();
																	if(child_musics!=null && child_musics.getLength()>0){
																		ClockMusic music = new ClockMusic();
																		for(int y=0;y<child_musics.getLength();y++){
																			if(child_musics.item(y).getNodeName().toLowerCase().equals("id")){
																				music.id = NumberUtil.parseIntSafe(child_musics.item(y).getTextContent());
																			}else if(child_musics.item(y).getNodeName().toLowerCase().equals("clockid")){
																				music.clockId = NumberUtil.parseIntSafe(child_musics.item(y).getTextContent());
																			}else if(child_musics.item(y).getNodeName().toLowerCase().equals("sort")){
																				music.sort = NumberUtil.parseIntSafe(child_musics.item(y).getTextContent());
																			}else if(child_musics.item(y).getNodeName().toLowerCase().equals("type")){
																				music.type = NumberUtil.parseIntSafe(child_musics.item(y).getTextContent());
																			}else if(child_musics.item(y).getNodeName().toLowerCase().equals("musicid")){
																				music.musicId = NumberUtil.parseIntSafe(child_musics.item(y).getTextContent());
																			}
																		}
																		// The id and clockid values are taken from the file
																		// as they are, so the links stay the same as in the
																		// exported data.
																		MusicManager.save(music, db);
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}catch(IOException ioe){
								// All four handlers log under the tag LoadXml and set
								// restoreFailed. Restoring still continues with accounts and
								// blogs.
								Log.e("LoadXml", ioe.getMessage());
								restoreFailed = true;
							}catch(SAXException sae){
								Log.e("LoadXml", sae.getMessage());
								restoreFailed = true;
							}catch(ParserConfigurationException pce){
								Log.e("LoadXml", pce.getMessage());
								restoreFailed = true;
							}catch(Exception ex){
								Log.e("LoadXml", ex.getMessage());
								restoreFailed = true;
							}
						}
					}
				}else{
					DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法恢复", null);
				}
				
				// Accounts are restored before blogs. Both reuse info for their fallback paths and
				// can set restoreFailed themselves.
				restoreAccounts(context,info);
				
				restoreBlogs(context,info);
				
				// A file that failed to parse is logged under the tag LoadXml and reported here.
				DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), restoreFailed ? "备份文件已经被破坏,部分数据未能恢复" : "数据恢复成功", null);
			}else{
				// Shown instead of any restore work when loadBackupInfo gives no index object.
				DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), "你还没有备份过数据或者数据已经被破坏,无法恢复", null);
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法恢复", null);
		}
	}
	
	/**
	 * 加载存放备份的全部路径
	 * @return
	 */
	private static FeedbackInfo loadBackupInfo(){
		// A new object is created up front and returned whether or not the index was read, so a
		// missing or broken index yields an object whose three fields are left unset.
		FeedbackInfo info = new FeedbackInfo();
		// The same location that backupAll writes to.
		String path_file = Environment.getExternalStorageDirectory().getPath() + "/"+FileUtil.DIR_NAME+"/Blog/data_bak.txt";
		
		if(FileUtil.isReadable(path_file)){
			byte[] b = FileUtil.readFile(path_file);
			if(b!=null){
				String xmls = new String(b);
				try{
					if(!xmls.equals("")){
						StringReader sr = new StringReader(xmls);
						InputSource is = new InputSource(sr);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						try{
							// reject DOCTYPE declarations so no external entities are resolved
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						}catch(ParserConfigurationException unsupported){
							// the parser does not support this feature
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(is);
						Element element = document.getDocumentElement();
						NodeList nodes = null;
						if(element!=null){
							nodes = element.getChildNodes();
						}
						if(nodes!=null && nodes.getLength()>0){
							for(int i=0;i<nodes.getLength();i++){
								Node node = nodes.item(i);
								if(node!=null){
									// clockbak goes to link, logbak to title and accountbak to
									// content. These are the fields that restoreAll, restoreBlogs
									// and restoreAccounts fall back on, in that order.
									if(node.getNodeName().toLowerCase().equals("clockbak")){
										info.link = node.getTextContent();
									}else if(node.getNodeName().toLowerCase().equals("logbak")){
										info.title = node.getTextContent();
									}else if(node.getNodeName().toLowerCase().equals("accountbak")){
										info.content = node.getTextContent();
									}
								}
							}
						}
					}
				}catch(IOException ioe){
					// Errors here are only logged, without setting restoreFailed. A broken index
					// just leaves the fallback paths unset.
					Log.e("LoadXml", ioe.getMessage());
				}catch(SAXException sae){
					Log.e("LoadXml", sae.getMessage());
				}catch(ParserConfigurationException pce){
					Log.e("LoadXml", pce.getMessage());
				}catch(Exception ex){
					Log.e("LoadXml", ex.getMessage());
				}
			}
		}
		
		return info;
	}
	
	/**
	 * 恢复日志类数据
	 * @param context
	 */
	private static void restoreBlogs(Context context,FeedbackInfo info){
		// Reads the log backup, whose path comes from SettingsStore or else the index's logbak
		// value in info.title, and saves one BlogEntry per body element under blog.
		if(FileUtil.isExternalStorageMounted()){
			SQLiteDatabase db = AccountDbHelper.getDatabase(context);
			
			// The same precedence rule as the clock path: a stored setting wins over the index.
			String path = SettingsStore.getBakLogFile(context);
			if((path==null || path.equals("")) && info!=null){
				path = info.title;
			}
			if(path!=null &&FileUtil.isReadable(path)){
				byte[] b = FileUtil.readFile(path);
				if(b!=null){
					String xmls = new String(b);
					try{
						if(!xmls.equals("")){
							StringReader sr = new StringReader(xmls);
							InputSource is = new InputSource(sr);
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							try{
								// reject DOCTYPE declarations so no external entities are resolved
								dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							}catch(ParserConfigurationException unsupported){
								// the parser does not support this feature
							}
							DocumentBuilder db_xml = dbf.newDocumentBuilder();
							Document document = db_xml.parse(is);
							Element element = document.getDocumentElement();
							NodeList nodes = null;
							if(element!=null){
								nodes = element.getChildNodes();
							}
							if(nodes!=null && nodes.getLength()>0){
								for(int i=0;i<nodes.getLength();i++){
									Node node = nodes.item(i);
									if(node!=null){
										// Only blog sections are read, and a file whose blog
										// section is missing, because no entries were exported,
										// restores nothing.
										if(node.getNodeName().toLowerCase().equals("blog")){
											NodeList nodes_blogs = node.getChildNodes();
											if(nodes_blogs!=null && nodes_blogs.getLength()>0){
												for(int x=0;x<nodes_blogs.getLength();x++){
													Node node_blogs = nodes_blogs.item(x);
													if(node_blogs!=null){
														if(node_blogs.getNodeName().toLowerCase().equals("body")){
															NodeList child_blogs = node_blogs.getChildNodes();
															if(child_blogs!=null && child_blogs.getLength()>0){
																// A new entry is built for each body element that
																// has child nodes; fields without a tag keep their
																// defaults.
																BlogEntry blog = new BlogEntry();
																for(int y=0;y<child_blogs.getLength();y++){
																	if(child_blogs.item(y).getNodeName().toLowerCase().equals("id")){
																		blog.id = NumberUtil.parseIntSafe(child_blogs.item(y).getTextContent());
																	}else if(child_blogs.item(y).getNodeName().toLowerCase().equals("title")
																		||child_blogs.item(y).getNodeName().toLowerCase().equals("name")){
																		blog.title = child_blogs.item(y).getTextContent();
																	}else if(child_blogs.item(y).getNodeName().toLowerCase().equals("info")){
																		blog.info = child_blogs.item(y).getTextContent();
																	}else if(child_blogs.item(y).getNodeName().toLowerCase().equals("day")){
																		blog.day = NumberUtil.parseIntSafe(child_blogs.item(y).getTextContent());
																	}else if(child_blogs.item(y).getNodeName().toLowerCase().equals("time")){
																		blog.time = NumberUtil.parseIntSafe(child_blogs.item(y).getTextContent());
																	}else if(child_blogs.item(y).getNodeName().toLowerCase().equals("class")){
																		blog.clazz = NumberUtil.parseIntSafe(child_blogs.item(y).getTextContent());
																	}
																}
																// Entries are saved through ClockEntryDao, the same
																// DAO that backupBlogs reads them from.
																ClockEntryDao.save(blog, db);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}catch(IOException ioe){
						// A failure here sets the same shared flag, so the final message in
						// restoreAll reports it.
						Log.e("LoadXml", ioe.getMessage());
						restoreFailed = true;
					}catch(SAXException sae){
						Log.e("LoadXml", sae.getMessage());
						restoreFailed = true;
					}catch(ParserConfigurationException pce){
						Log.e("LoadXml", pce.getMessage());
						restoreFailed = true;
					}catch(Exception ex){
						Log.e("LoadXml", ex.getMessage());
						restoreFailed = true;
					}
				}
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法恢复", null);
		}
	}
	
	/**
	 * 恢复账目数据
	 * @param context
	 */
	private static void restoreAccounts(Context context,FeedbackInfo info){
		// Reads the account backup, taken from SettingsStore or else the index's accountbak value
		// in info.content. Three section tags map to three DAOs: account to BillDao, accountclass
		// to MemoDao and accounttype to CategoryDao.
		if(FileUtil.isExternalStorageMounted()){
			SQLiteDatabase db = AccountDbHelper.getDatabase(context);
			
			// A stored setting wins; the index path is used only when the setting is null or
			// empty.
			String path = SettingsStore.getBakAccountFile(context);
			if((path==null || path.equals("")) && info!=null){
				 path = info.content;
			}
			if(path!=null && FileUtil.isReadable(path)){
				byte[] b = FileUtil.readFile(path);
				if(b!=null){
					String xmls = new String(b);
					try{
						if(!xmls.equals("")){
							StringReader sr = new StringReader(xmls);
							InputSource is = new InputSource(sr);
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							try{
								// reject DOCTYPE declarations so no external entities are resolved
								dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							}catch(ParserConfigurationException unsupported){
								// the parser does not support this feature
							}
							DocumentBuilder db_xml = dbf.newDocumentBuilder();
							Document document = db_xml.parse(is);
							Element element = document.getDocumentElement();
							NodeList nodes = null;
							if(element!=null){
								nodes = element.getChildNodes();
							}
							if(nodes!=null && nodes.getLength()>0){
								for(int i=0;i<nodes.getLength();i++){
									Node node = nodes.item(i);
									if(node!=null){
										// Each body element under account becomes one
										// AccountRecord.
										if(node.getNodeName().toLowerCase().equals("account")){
											NodeList nodes_accounts = node.getChildNodes();
											if(nodes_accounts!=null && nodes_accounts.getLength()>0){
												for(int x=0;x<nodes_accounts.getLength();x++){
													Node node_accounts = nodes_accounts.item(x);
													if(node_accounts!=null){
														if(node_accounts.getNodeName().toLowerCase().equals("body")){
															NodeList child_accounts = node_accounts.getChildNodes();
															if(child_accounts!=null && child_accounts.getLength()>0){
																// The object is created and saved for each body
																// element with children, even when none of its tags
																// match.
																AccountRecord record = new AccountRecord();
																for(int y=0;y<child_accounts.getLength();y++){
																	if(child_accounts.item(y).getNodeName().toLowerCase().equals("id")){
																		record.id = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("title")
																		||child_accounts.item(y).getNodeName().toLowerCase().equals("name")){
																		record.title = child_accounts.item(y).getTextContent();
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("info")){
																		record.info = child_accounts.item(y).getTextContent();
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("day")){
																		record.day = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("time")){
																		record.time = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("class")){
																		record.classId = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("bigclass")){
																		record.bigClassId = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("bigclassname")){
																		record.bigClassName = child_accounts.item(y).getTextContent();
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("classname")){
																		record.className = child_accounts.item(y).getTextContent();
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("money")){
																		// money is read through parseIntSafe like the other
																		// numeric fields.
																		record.money = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("paytype")){
																		record.payType = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("year")){
																		record.year = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("month")){
																		record.month = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("type")){
																		record.type = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("week")){
																		record.week = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("modelid")){
																		record.modelId = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("canbaoxiao")){
																		record.canBaoXiao = NumberUtil.parseIntSafe(child_accounts.item(y).getTextContent());
																	}else if(child_accounts.item(y).getNodeName().toLowerCase().equals("remark")){
																		record.remark = child_accounts.item(y).getTextContent();
																	}	
																}
																
																// Saved per body element as soon as it has been
																// filled.
																BillDao.save(record, db);
															}
														}
													}
												}
											}
										}else if(node.getNodeName().toLowerCase().equals("accountclass")){
											// accountclass sections are read into Memo objects,
											// matching how exportAccounts writes memos under that
											// tag.
											NodeList nodes_states = node.getChildNodes();
											if(nodes_states!=null && nodes_states.getLength()>0){
												for(int x=0;x<nodes_states.getLength();x++){
													Node node_states = nodes_states.item(x);
													if(node_states!=null){
														if(node_states.getNodeName().toLowerCase().equals("body")){
															NodeList child_states = node_states.getChildNodes();
															if(child_states!=null && child_states.getLength()>0){
																Memo memo = new Memo();
																for(int y=0;y<child_states.getLength();y++){
																	if(child_states.item(y).getNodeName().toLowerCase().equals("id")){
																		memo.id = NumberUtil.parseIntSafe(child_states.item(y).getTextContent());
																	}else if(child_states.item(y).getNodeName().toLowerCase().equals("title")
																		||child_states.item(y).getNodeName().toLowerCase().equals("name")){
																		memo.title = child_states.item(y).getTextContent();
																	}else if(child_states.item(y).getNodeName().toLowerCase().equals("remark")){
																		memo.remark = child_states.item(y).getTextContent();
																	}else if(child_states.item(y).getNodeName().toLowerCase().equals("status")){
																		memo.status = NumberUtil.parseIntSafe(child_states.item(y).getTextContent());
																	}else if(child_states.item(y).getNodeName().toLowerCase().equals("type")){
																		memo.type = NumberUtil.parseIntSafe(child_states.item(y).getTextContent());
																	}
																}
																// Each memo is saved separately as its body element
																// finishes.
																MemoDao.save(memo, db);
															}
														}
													}
												}
											}
										}else if(node.getNodeName().toLowerCase().equals("accounttype")){
											// accounttype sections are read into Category objects,
											// the counterpart of the third section in
											// exportAccounts.
											NodeList nodes_events = node.getChildNodes();
											if(nodes_events!=null && nodes_events.getLength()>0){
												for(int x=0;x<nodes_events.getLength();x++){
													Node node_events = nodes_events.item(x);
													if(node_events!=null){
														if(node_events.getNodeName().toLowerCase().equals("body")){
															NodeList child_events = node_events.getChildNodes();
															if(child_events!=null && child_events.getLength()>0){
																Category category = new Category();
																for(int y=0;y<child_events.getLength();y++){
																	if(child_events.item(y).getNodeName().toLowerCase().equals("id")){
																		category.id = NumberUtil.parseIntSafe(child_events.item(y).getTextContent());
																	}else if(child_events.item(y).getNodeName().toLowerCase().equals("title")
																		||child_events.item(y).getNodeName().toLowerCase().equals("name")){
																		category.title = child_events.item(y).getTextContent();
																	}else if(child_events.item(y).getNodeName().toLowerCase().equals("remark")){
																		category.remark = child_events.item(y).getTextContent();
																	}else if(child_events.item(y).getNodeName().toLowerCase().equals("status")){
																		category.status = NumberUtil.parseIntSafe(child_events.item(y).getTextContent());
																	}else if(child_events.item(y).getNodeName().toLowerCase().equals("classid")){
																		category.classId = NumberUtil.parseIntSafe(child_events.item(y).getTextContent());
																	}else if(child_events.item(y).getNodeName().toLowerCase().equals("classtitle")){
																		category.classTitle = child_events.item(y).getTextContent();
																	}
																}
																// Category rows keep the id and classid values from
																// the file.
																CategoryDao.save(category, db);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}catch(IOException ioe){
						// Any of these errors sets restoreFailed. Rows saved before an exception
						// thrown inside the loop stay saved.
						Log.e("LoadXml", ioe.getMessage());
						restoreFailed = true;
					}catch(SAXException sae){
						Log.e("LoadXml", sae.getMessage());
						restoreFailed = true;
					}catch(ParserConfigurationException pce){
						Log.e("LoadXml", pce.getMessage());
						restoreFailed = true;
					}catch(Exception ex){
						Log.e("LoadXml", ex.getMessage());
						restoreFailed = true;
					}
				}
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法恢复", null);
		}
	}
	
	/**
	 * Escapes text so it can be placed inside an XML element.
	 */
	private static String escapeXml(String text){
		// Only element text is escaped. Quotes are left alone because no value is written into an
		// attribute. Ampersand is replaced first so the & added by the later replacements is not
		// escaped again: "a<b & c" becomes "a&lt;b &amp; c". A null field is written empty, since
		// the four letters null would come back from restore as the string "null".
		if(text==null){
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Writes every entry from ClockEntryDao into a new XML file and returns its path, or "" when
	 * storage is not mounted.
	 */
	private static String backupBlogs(Context context){
		String path = "";
		if(FileUtil.isExternalStorageMounted()){
			SQLiteDatabase db = AccountDbHelper.getDatabase(context);
			
			StringBuilder sb_result = new StringBuilder();
			// The XML text is encoded with getBytes() using the platform default charset.
			sb_result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb_result.append("<data>");
			// The blog section is written only when there are entries; with none, the file is just
			// the declaration followed by <data></data>.
			ArrayList<BlogEntry> blogs = ClockEntryDao.findAll(db);
			if(blogs!=null && blogs.size()>0){
				sb_result.append("<blog>");
				for(int i=0;i<blogs.size();i++){
					sb_result.append("<body>");
					// ids are exported so that a restore saves rows with their original ids.
					sb_result.append("<id>"+blogs.get(i).id+"</id>");
					sb_result.append("<title>"+escapeXml(blogs.get(i).title)+"</title>");
					sb_result.append("<info>"+escapeXml(blogs.get(i).info)+"</info>");
					sb_result.append("<day>"+blogs.get(i).day+"</day>");
					sb_result.append("<time>"+blogs.get(i).time+"</time>");
					sb_result.append("<class>"+blogs.get(i).clazz+"</class>");
					sb_result.append("</body>");
				}
				sb_result.append("</blog>");
			}
			sb_result.append("</data>");
			
			// Every backup gets a new file named after System.currentTimeMillis(), so earlier
			// backups are not overwritten.
			path = FileUtil.saveToBlogDir("blog_data_bak_" + System.currentTimeMillis() + ".txt", sb_result.toString().getBytes());
			try{
				// The path is stored under BakLogFile. A failure here is only printed, and the
				// path is still returned to backupAll.
				Preferences.getInstance(context).putString("BakLogFile", path);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法导出", null);
		}
		// "" when storage was not mounted.
		return path;
	}
	
	/**
	 * Writes account records, memos and categories into one XML file, each in its own section, and
	 * returns the file path.
	 */
	private static String exportAccounts(Context context){
		String path = "";
		if(FileUtil.isExternalStorageMounted()){
			SQLiteDatabase db = AccountDbHelper.getDatabase(context);
			
			StringBuilder sb_result = new StringBuilder();
			sb_result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb_result.append("<data>");
			// Records go under account, and the element names match the ones restoreAccounts
			// reads.
			ArrayList<AccountRecord> accounts = BillDao.queryAll(db);
			if(accounts!=null && accounts.size()>0){
				sb_result.append("<account>");
				for(int i=0;i<accounts.size();i++){
					sb_result.append("<body>");
					sb_result.append("<id>"+accounts.get(i).id+"</id>");
					sb_result.append("<title>"+escapeXml(accounts.get(i).title)+"</title>");
					sb_result.append("<info>"+escapeXml(accounts.get(i).info)+"</info>");
					sb_result.append("<bigclass>"+accounts.get(i).bigClassId+"</bigclass>");
					sb_result.append("<bigclassname>"+escapeXml(accounts.get(i).bigClassName)+"</bigclassname>");
					sb_result.append("<money>"+accounts.get(i).money+"</money>");
					sb_result.append("<paytype>"+accounts.get(i).payType+"</paytype>");
					sb_result.append("<year>"+accounts.get(i).year+"</year>");
					sb_result.append("<month>"+accounts.get(i).month+"</month>");
					sb_result.append("<day>"+accounts.get(i).day+"</day>");
					sb_result.append("<type>"+accounts.get(i).type+"</type>");
					sb_result.append("<class>"+accounts.get(i).classId+"</class>");
					sb_result.append("<classname>"+escapeXml(accounts.get(i).className)+"</classname>");
					sb_result.append("<time>"+accounts.get(i).time+"</time>");
					sb_result.append("<week>"+accounts.get(i).week+"</week>");
					sb_result.append("<remark>"+escapeXml(accounts.get(i).remark)+"</remark>");
					sb_result.append("<modelid>"+accounts.get(i).modelId+"</modelid>");
					sb_result.append("<canbaoxiao>"+accounts.get(i).canBaoXiao+"</canbaoxiao>");
					sb_result.append("</body>");
				}
				sb_result.append("</account>");
			}
			
			// Memos are written under accountclass; the section is left out when there are none.
			ArrayList<Memo> memos = MemoDao.queryAll(db);
			if(memos!=null && memos.size()>0){
				sb_result.append("<accountclass>");
				for(int i=0;i<memos.size();i++){
					sb_result.append("<body>");
					sb_result.append("<id>"+memos.get(i).id+"</id>");
					sb_result.append("<title>"+escapeXml(memos.get(i).title)+"</title>");
					sb_result.append("<remark>"+escapeXml(memos.get(i).remark)+"</remark>");
					sb_result.append("<status>"+memos.get(i).status+"</status>");
					sb_result.append("<type>"+memos.get(i).type+"</type>");
					sb_result.append("</body>");
				}
				sb_result.append("</accountclass>");
			}
			
			// Categories are written under accounttype; the section is left out when there are
			// none.
			ArrayList<Category> categories = CategoryDao.queryAll(db);
			if(categories!=null && categories.size()>0){
				sb_result.append("<accounttype>");
				for(int i=0;i<categories.size();i++){
					sb_result.append("<body>");
					sb_result.append("<id>"+categories.get(i).id+"</id>");
					sb_result.append("<title>"+escapeXml(categories.get(i).title)+"</title>");
					sb_result.append("<remark>"+escapeXml(categories.get(i).remark)+"</remark>");
					sb_result.append("<status>"+categories.get(i).status+"</status>");
					sb_result.append("<classid>"+categories.get(i).classId+"</classid>");
					sb_result.append("<classtitle>"+escapeXml(categories.get(i).classTitle)+"</classtitle>");
					sb_result.append("</body>");
				}
				sb_result.append("</accounttype>");
			}
			
			sb_result.append("</data>");
			
			// The file name starts with account_data_bak_ followed by the current time in
			// milliseconds.
			path = FileUtil.saveToBlogDir("account_data_bak_" + System.currentTimeMillis() + ".txt", sb_result.toString().getBytes());
			try{
				// The path is stored under BakAccountFile; an exception is printed and otherwise
				// ignored.
				Preferences.getInstance(context).putString("BakAccountFile", path);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法导出", null);
		}
		return path;
	}
	
	/**
	 * Writes all clocks and all clock-music rows into one XML file and returns its path, or ""
	 * when storage is not mounted.
	 */
	private static String exportClocks(Context context){
		String path = "";
		if(FileUtil.isExternalStorageMounted()){
			SQLiteDatabase db = AccountDbHelper.getDatabase(context);
			
			StringBuilder sb_result = new StringBuilder();
			sb_result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb_result.append("<data>");
			// Each clock is written as one body element whose tags restoreAll reads back field by
			// field.
			ArrayList<ClockDetail> clocks = ClockInfoManager.findAll(db);
			if(clocks!=null && clocks.size()>0){
				sb_result.append("<clock>");
				for(int i=0;i<clocks.size();i++){
					sb_result.append("<body>");
					sb_result.append("<id>"+clocks.get(i).id+"</id>");
					sb_result.append("<title>"+escapeXml(clocks.get(i).title)+"</title>");
					sb_result.append("<info>"+escapeXml(clocks.get(i).info)+"</info>");
					sb_result.append("<actionid>"+clocks.get(i).actionId+"</actionid>");
					sb_result.append("<class>"+clocks.get(i).clazz+"</class>");
					sb_result.append("<clockcount>"+clocks.get(i).clockCount+"</clockcount>");
					sb_result.append("<clocktimelong>"+clocks.get(i).clockTimeLong+"</clocktimelong>");
					sb_result.append("<year>"+clocks.get(i).year+"</year>");
					sb_result.append("<month>"+clocks.get(i).month+"</month>");
					sb_result.append("<day>"+clocks.get(i).day+"</day>");
					sb_result.append("<hour>"+clocks.get(i).hour+"</hour>");
					// The tags minite, miniteex and interver must stay spelled as restoreAll
					// expects them.
					sb_result.append("<minite>"+clocks.get(i).minute+"</minite>");
					sb_result.append("<second>"+clocks.get(i).second+"</second>");
					sb_result.append("<yearex>"+clocks.get(i).yearEx+"</yearex>");
					sb_result.append("<monthex>"+clocks.get(i).monthEx+"</monthex>");
					sb_result.append("<dayex>"+clocks.get(i).dayEx+"</dayex>");
					sb_result.append("<hourex>"+clocks.get(i).hourEx+"</hourex>");
					sb_result.append("<miniteex>"+clocks.get(i).minuteEx+"</miniteex>");
					sb_result.append("<secondex>"+clocks.get(i).secondEx+"</secondex>");
					sb_result.append("<flag>"+clocks.get(i).flag+"</flag>");
					sb_result.append("<interver>"+clocks.get(i).interval+"</interver>");
					sb_result.append("<istiqian>"+clocks.get(i).isTiQian+"</istiqian>");
					sb_result.append("<tiqiantime>"+clocks.get(i).tiQianTime+"</tiqiantime>");
					sb_result.append("<des>"+escapeXml(clocks.get(i).des)+"</des>");
					sb_result.append("<musicid>"+clocks.get(i).musicId+"</musicid>");
					sb_result.append("<musicindex>"+clocks.get(i).musicIndex+"</musicindex>");
					sb_result.append("<musicname>"+escapeXml(clocks.get(i).musicName)+"</musicname>");
					sb_result.append("<musicplaytype>"+clocks.get(i).musicPlayType+"</musicplaytype>");
					sb_result.append("<wkday>"+clocks.get(i).weekDay+"</wkday>");
					sb_result.append("<type>"+clocks.get(i).type+"</type>");
					sb_result.append("<shock>"+clocks.get(i).shock+"</shock>");
					sb_result.append("<status>"+clocks.get(i).status+"</status>");
					sb_result.append("<timecount>"+clocks.get(i).timeCount+"</timecount>");
					sb_result.append("</body>");
				}
				sb_result.append("</clock>");
			}
			
			// The list named events holds ClockMusic rows, written under musicinfo.
			ArrayList<ClockMusic> events = MusicManager.findAll(db);
			if(events!=null && events.size()>0){
				sb_result.append("<musicinfo>");
				for(int i=0;i<events.size();i++){
					sb_result.append("<body>");
					sb_result.append("<id>"+events.get(i).id+"</id>");
					sb_result.append("<clockid>"+events.get(i).clockId+"</clockid>");
					sb_result.append("<musicid>"+events.get(i).musicId+"</musicid>");
					sb_result.append("<type>"+events.get(i).type+"</type>");
					sb_result.append("<sort>"+events.get(i).sort+"</sort>");
					sb_result.append("</body>");
				}
				sb_result.append("</musicinfo>");
			}
			
			sb_result.append("</data>");
			
			// Timestamped like the other two files, so each backup creates a new clock file.
			path = FileUtil.saveToBlogDir("clock_data_bak_" + System.currentTimeMillis() + ".txt", sb_result.toString().getBytes());
			try{
				// The path is stored under BakClockFile, and backupAll also writes it into the
				// index as clockbak.
				Preferences.getInstance(context).putString("BakClockFile", path);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			DialogUtil.showMessage(context, context.getResources().getString(R.string.app_name), " 没有安装sd卡,无法导出", null);
		}
		// Returned to backupAll, which puts it into the index and the dialog.
		return path;
	}
}
