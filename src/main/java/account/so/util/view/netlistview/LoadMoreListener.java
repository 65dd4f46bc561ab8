package account.so.util.view.netlistview;

/**
 * 列表刷新回调接口
 */
public interface LoadMoreListener {
}
