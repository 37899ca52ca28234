package com.veldatra.book.entity;

public class PreOrderBill {
}
