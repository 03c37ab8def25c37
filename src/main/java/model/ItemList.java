package model;

import java.util.Vector;

/**
 * 페이지(또는 하위 블록)의 항목 목록
 */
public class ItemList extends Vector {
}
