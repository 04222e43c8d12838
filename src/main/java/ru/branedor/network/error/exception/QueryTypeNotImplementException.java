package ru.branedor.network.error.exception;

/**
 * Эксепшн если передали не реализованный тип запросов
 *
 */
public class QueryTypeNotImplementException extends RuntimeException {}
